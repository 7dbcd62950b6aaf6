import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest
{
	@Test
	public void mainMenuScreensAndDifficulty() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		// left from the first entry wraps to the last, right from the last back to the first
		phone.press(Phone.LEFT);
		// Seven entries, 0 to 6.
		assertEquals(6, Phone.get(phone.view(), "menuSelection"));
		phone.press(Phone.RIGHT);
		assertEquals(0, Phone.get(phone.view(), "menuSelection"));

		// -1 marks the sound entry, which switches in place and opens no screen.
		int[] screens = {14, -1, 16, 18, 19, 20, 21};  // play, sound, difficulty, help, instructions, about, more games
		for (int entry = 0; entry < screens.length; entry++)
		{
			if (screens[entry] < 0)
				continue;
			// Each return puts the cursor on entry 0, so entry n takes n presses right.
			for (int i = 0; i < entry; i++)
				phone.press(Phone.RIGHT);
			phone.press(Phone.FIRE);
			assertEquals(screens[entry], phone.state());
			// back: the right soft key, or Ok where the right soft key scrolls the text
			phone.press(entry == 3 || entry == 4 ? Phone.FIRE : Phone.SOFT_RIGHT);
			assertEquals(13, phone.state());
			assertEquals(0, Phone.get(phone.view(), "menuSelection"));
		}

		// difficulty: the cursor starts on the entry's own index (2, hard); down wraps to easy,
		// and easy is what the levels then read
		phone.press(Phone.RIGHT);
		phone.press(Phone.RIGHT);
		phone.press(Phone.FIRE);
		assertEquals(16, phone.state());
		phone.press(Phone.DOWN);
		phone.press(Phone.FIRE);
		assertEquals(13, phone.state());
		assertEquals(0, phone.game("Game", "difficulty"));
	}
}
