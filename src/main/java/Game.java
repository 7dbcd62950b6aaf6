/*
 * Keeps the game's shared state in static fields, reads and writes four of them as one record in
 * the "LP2" record store, and supplies the world view when the base class asks for a new view. The
 * base constructor starts the game thread before this constructor restores saved settings. Each
 * view request reloads a block of 92 strings from all.txt, chosen by textOffset, before the view
 * is built.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import com.sellevan.microedition.game.GameEntry;
import com.sellevan.microedition.game.GameView;

public class Game extends GameEntry
{
	public static final byte STATE_PLAY = 1;
	public static byte state = STATE_PLAY;

	public static Hashtable cache = null;
	public static int stagesUnlocked = 0;
	public static int difficulty = 1;
	public static boolean paused = false;
	public static int level;
	public static int soundSetting = 1;
	public static boolean hintsShown = false;
	// Index of the text block to load from all.txt
	public static int textOffset = 0;
	public static String[] texts = null;
	public static boolean musicPlaying = false;
	public static boolean soundPlaying = false;
	public static boolean gameOver = false;
	// All levels open and no energy loss; nothing turns it on
	public static boolean cheatMode = false;

	public Game()
	{
		loadSettings();
		startLives = 3;
		maxLives = 5;
	}

	public GameView createView()
	{
		currentView = null;
		switch (state)
		{
			case STATE_PLAY:
				loadTexts();
				// Reached through the base class advanceView; any other state returns null, so
				// advanceView wakes no waiting thread.
				return new WorldView("World");
		}
		return null;
	}

	public void showError(int errorCode)
	{
		System.out.println("error in game.java: error code:"+errorCode);
	}

	private void loadTexts()
	{
		texts = new String[92];
		// With textOffset 1, this skips 5 + 92 = 97 entries and then reads entries 97 to 188.
		int textToLoad = 5 + (textOffset * 92);
		DataInputStream in = null;
		int i;

		try
		{
			in = new DataInputStream(this.getClass().getResourceAsStream("all.txt"));
			// Skip the header entries and the text blocks before the selected one
			for (i = 0; i < textToLoad; i++)
			{
				in.readUTF();
			}
			for (i = 0; i < 92; i++)
			{
				texts[i] = in.readUTF();
			}
			in.close();
			in = null;
		} catch (Throwable t)
		{System.out.println("loading text "+t);}
		finally
		{
			// On success the stream was already closed and set to null, so this only closes it
			// after a failed read.
			try
			{
				if (in != null)
					in.close();
			} catch (Exception e)
			{
			}
		}
	}

	public static void saveSettings()
	{
		RecordStore rs = null;
		try
		{
			try
			{
				// Recreating the store leaves the new record as its only one, which loadSettings
				// reads back as record ID 1.
				RecordStore.deleteRecordStore("LP2");
				rs = RecordStore.openRecordStore("LP2", true);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(baos);

				// The write order must match the read order in loadSettings.
				out.writeInt(stagesUnlocked);
				out.writeInt(level);
				out.writeInt(textOffset);
				out.writeInt(soundSetting);

				byte[] myByteArray = baos.toByteArray();

				rs.addRecord(myByteArray, 0, myByteArray.length);
			}
			finally
			{
				if (rs != null)
					rs.closeRecordStore();
			}
		} catch (Exception e)
		{
			System.out.println("saveSettings: "+e);
		}
	}

	private void loadSettings()
	{
		RecordStore rs = null;
		try
		{
			try
			{
				rs = RecordStore.openRecordStore("LP2", true);
				// An empty store, as on first run, gets default values.
				if (rs.getNumRecords() == 0)
				{
					level = 1;
					textOffset = 0;
					stagesUnlocked = 1;
					soundSetting=1;
					System.out.println("no RS, defaults used");
				}
				else
				{
					byte[] unpackedArray = rs.getRecord(1);
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(unpackedArray));

					stagesUnlocked = in.readInt();
					level = in.readInt();
					textOffset = in.readInt();
					soundSetting=in.readInt();
					System.out.println("stagesUnlcokec= "+stagesUnlocked);
					in.close();
				}
			} catch (Exception e)
			{
				// A failed read is only logged; fields read before the failure keep their new
				// values and the rest keep their old ones.
				System.out.println("loadScoresAndSettings inner: "+e);
			}
			finally
			{
				if (rs != null)
					rs.closeRecordStore();
			}
		} catch (Exception e)
		{
			System.out.println("loadScoresAndSettings: "+e);
		}
	}
}
