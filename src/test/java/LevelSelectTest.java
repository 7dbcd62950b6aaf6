import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest
{
	@Test
	public void onlyUnlockedLevelsCanBeChosenAndPlayStartsAtTheStartCell() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		// Play opens the level select, state 14.
		phone.press(Phone.FIRE);
		assertEquals(14, phone.state());
		// one level unlocked: up and down stay on it
		phone.press(Phone.UP);
		phone.press(Phone.DOWN);
		// menuSelection counts from 0, so 0 is level 1.
		assertEquals(0, Phone.get(phone.view(), "menuSelection"));
		// The right soft key goes back to the main menu.
		phone.press(Phone.SOFT_RIGHT);
		assertEquals(13, phone.state());

		// three unlocked: up from the first wraps to the third, down from the third back to the first
		Phone.set(phone.gameClass("Game"), "stagesUnlocked", new Integer(3));
		phone.press(Phone.FIRE);
		phone.press(Phone.UP);
		assertEquals(2, Phone.get(phone.view(), "menuSelection"));
		phone.press(Phone.DOWN);
		assertEquals(0, Phone.get(phone.view(), "menuSelection"));
		// Down from level 1 picks level 2.
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals(0, phone.state());      // the loading screen
		phone.awaitState(6, 10000);
		assertEquals(2, phone.game("Game", "level"));
		// LevelData's start cell of level 2, on the first layer, with the level's music
		assertEquals(0, phone.layer());
		assertEquals(1 * 16, phone.viewInt("playerX"));
		assertEquals(52 * 16, phone.viewInt("playerY"));
		// The level's music starts a moment after play begins.
		Thread.sleep(300);
		assertEquals("ingame", SoundTest.track(phone));
	}
}
