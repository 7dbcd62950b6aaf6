/*
 * Switches the main menu's sound entry off and then on again. Each time it checks both the Game
 * setting and the track the view has selected, read by reflection.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundTest
{
	// This machine has no audio line: the track the view asks for is followed through the view
	@Test
	public void soundEntrySwitchesTheMenuMusicOffAndOn() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		assertEquals("opening", track(phone));
		phone.press(Phone.RIGHT);
		phone.press(Phone.FIRE);
		assertEquals(0, phone.game("Game", "soundSetting"));
		// Waits 300 ms so the view has time to stop the track before the check.
		Thread.sleep(300);
		assertEquals(null, track(phone));
		assertEquals(Boolean.FALSE, phone.game("com.sellevan.microedition.game.GameView", "soundEnabled"));
		phone.press(Phone.FIRE);
		assertEquals(1, phone.game("Game", "soundSetting"));
		assertEquals("opening", track(phone));
	}

	/**
	 * A negative currentTrack means no track is selected and gives null; otherwise the index picks
	 * the name from tracks.
	 */
	static String track(Phone phone) throws Exception
	{
		int index = ((Integer) Phone.get(phone.view(), "currentTrack")).intValue();
		return index < 0 ? null : ((String[]) Phone.get(phone.view(), "tracks"))[index];
	}
}
