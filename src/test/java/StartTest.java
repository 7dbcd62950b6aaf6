import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StartTest
{
	@Test
	public void logoThenLanguageMenuThenMainMenu() throws Exception
	{
		Phone phone = Phone.start();
		phone.awaitState(12, 2000);     // the logo
		// The logo holds the screen for its own time first, so this wait is longer than the
		// others.
		phone.awaitState(17, 5000);     // the language menu, after the logo's time
		// The names are compared in order, so reordering the menu breaks this check.
		assertArrayEquals(new String[] {"English", "Français", "Deutsch", "Italiano", "Español"},
			(String[]) Phone.get(phone.view(), "languageNames"));
		phone.press(Phone.FIRE);
		phone.awaitState(13, 2000);     // the main menu
	}
}
