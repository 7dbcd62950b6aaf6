/*
 * Picks Italiano by pressing up twice from the preselected English. It then checks that the text
 * offset is 3 and that two menu labels of the loaded texts read in Italian.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest
{
	@Test
	public void chosenLanguageLoadsItsTexts() throws Exception
	{
		Phone phone = Phone.start();
		phone.awaitState(17, 5000);
		phone.press(Phone.UP);              // wraps from English to the last, Español
		phone.press(Phone.UP);              // Italiano
		phone.press(Phone.FIRE);
		phone.awaitState(13, 2000);
		assertEquals(3, phone.game("Game", "textOffset"));
		String[] texts = (String[]) phone.game("Game", "texts");
		assertEquals("GIOCA", texts[67]);
		assertEquals("AUDIO ACCESO", texts[87]);
	}
}
