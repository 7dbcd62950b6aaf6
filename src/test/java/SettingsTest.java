/*
 * Drives the running game through the phone harness to check that settings survive a restart. It
 * first checks the defaults that apply when no record store exists, then changes the language and
 * the sound in the menus. It then quits so the settings are saved, and builds a fresh Game
 * instance by reflection to see them read back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest
{
	@Test
	public void exitSavesTheSettingsAndTheNextStartReadsThemBack() throws Exception
	{
		Phone phone = Phone.start();
		// no record store yet: the defaults
		assertEquals(1, phone.game("Game", "stagesUnlocked"));
		assertEquals(1, phone.game("Game", "level"));
		assertEquals(0, phone.game("Game", "textOffset"));
		assertEquals(1, phone.game("Game", "soundSetting"));

		// State 17 must arrive within 5 s before any key counts. Two DOWN presses move from the
		// first entry to the third, which later reads back as textOffset 2.
		phone.awaitState(17, 5000);
		phone.press(Phone.DOWN);
		phone.press(Phone.DOWN);            // Deutsch
		phone.press(Phone.FIRE);
		phone.awaitState(13, 2000);
		// RIGHT selects the sound entry and FIRE toggles soundSetting from its default 1 to 0, the
		// value expected after the restart.
		phone.press(Phone.RIGHT);
		phone.press(Phone.FIRE);            // sound off

		// quit? no, then back: both return to the menu
		phone.press(Phone.SOFT_RIGHT);
		assertEquals(22, phone.state());
		phone.press(Phone.FIRE);
		assertEquals(13, phone.state());
		phone.press(Phone.SOFT_RIGHT);
		phone.press(Phone.SOFT_RIGHT);
		assertEquals(13, phone.state());

		// quit? yes: the closing screen, then the MIDlet ends
		Object midlet = MIDletBridge.getCurrentMIDlet();
		phone.press(Phone.SOFT_RIGHT);
		phone.press(Phone.UP);
		phone.press(Phone.FIRE);
		assertEquals(15, phone.state());
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(100);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

		// the next start reads them back
		Class game = phone.gameClass("Game");
		// Each field is set to a value other than the saved one (2, 0, 1), so the checks pass only
		// if the constructor reads the store.
		Phone.set(game, "textOffset", new Integer(0));
		Phone.set(game, "soundSetting", new Integer(1));
		Phone.set(game, "stagesUnlocked", new Integer(0));
		game.newInstance();
		assertEquals(2, Phone.get(game, "textOffset"));
		assertEquals(0, Phone.get(game, "soundSetting"));
		assertEquals(1, Phone.get(game, "stagesUnlocked"));
	}
}
