import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameMenuTest
{
	@Test
	public void theGameMenuResumesSwitchesSoundShowsInstructionsAndQuits() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		// The left soft key opens the game menu, state 1.
		phone.press(Phone.SOFT_LEFT);
		assertEquals(1, phone.state());
		phone.press(Phone.SOFT_RIGHT);       // resume
		assertEquals(6, phone.state());
		phone.press(Phone.SOFT_LEFT);
		phone.press(Phone.FIRE);             // "resume"
		assertEquals(6, phone.state());

		phone.press(Phone.SOFT_LEFT);
		// The entries run resume, sound, instructions, quit. The cursor is not reset between
		// presses, so each Down moves on from the entry used last.
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);             // sound off, its label follows
		assertEquals(0, phone.game("Game", "soundSetting"));
		assertEquals(1, phone.state());
		phone.press(Phone.FIRE);             // and on
		assertEquals(1, phone.game("Game", "soundSetting"));
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);             // instructions, and back to this menu
		assertEquals(19, phone.state());
		phone.press(Phone.FIRE);
		assertEquals(1, phone.state());

		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);             // quit: the music stops, the level is released
		assertEquals(13, phone.state());
		assertEquals(0, phone.game("Game", "level"));
		// Quitting frees the map's tile image as well as the images only a level uses.
		assertNull(Phone.get(Phone.get(phone.view(), "map"), "mapImgTiles"));
		assertNull(((Object[]) Phone.get(phone.view(), "images"))[9]);   // the player's image, a level's only
		assertEquals("opening", SoundTest.track(phone));
	}
}
