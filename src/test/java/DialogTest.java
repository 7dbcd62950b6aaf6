import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class DialogTest
{
	@Test
	public void aTextTileShowsItsScriptStepByStepOnce() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		// The array is held, not copied, so marks the game later makes on it show up here.
		String[] mapText = (String[]) Phone.get(phone.view(), "mapText");
		String first = mapText[0];
		phone.standOn(58);                  // text 0: two dialog steps, then a camera pan there and back
		// State 7 is the open dialog, and 6 is play again.
		assertEquals(7, phone.state());
		assertEquals("L1", Phone.get(phone.view(), "eventCode"));
		phone.press(Phone.FIRE);
		assertEquals("R2", Phone.get(phone.view(), "eventCode"));
		phone.press(Phone.FIRE);
		phone.awaitState(6, 5000);          // the pans run by themselves
		// A spent text is marked by a leading "-" on its map entry.
		assertEquals("-" + first, mapText[0]);
		phone.standOn(58);
		assertEquals(6, phone.state());     // a spent text does not show again

		// QM: the text closes and the player steps back
		phone.standOn(64);
		assertEquals(7, phone.state());
		int y = phone.viewInt("playerY");
		phone.press(Phone.FIRE);
		assertEquals(6, phone.state());
		// The step back moves the player 20 pixels along y.
		assertEquals(y + 20, phone.viewInt("playerY"));
		assertTrue(mapText[6].startsWith("-"));

		// laid out two pixels from the right edge, a letter to a line; a last tag left open is kept as text
		Object view = phone.view();
		Method split = phone.gameClass("com.sellevan.microedition.game.GameView").getDeclaredMethod("splitLines",
			new Class[] {String.class, int.class, int.class, int.class, int.class});
		split.setAccessible(true);
		// Holding the render lock keeps drawing from rewriting lineTexts between each call and its
		// check.
		synchronized (Phone.get(phone.canvas, "renderLock"))
		{
			int right = Phone.intOf(view, "clipRight");
			split.invoke(view, new Object[] {"AB", new Integer(right - 2), new Integer(0), new Integer(20), new Integer(16)});
			assertEquals(Arrays.asList(new String[] {"A", "B"}), new Vector((Vector) Phone.get(view, "lineTexts")));
			split.invoke(view, new Object[] {"Take <o", new Integer(0), new Integer(0), new Integer(20), new Integer(0)});
			assertEquals(Arrays.asList(new String[] {"Take <o"}), new Vector((Vector) Phone.get(view, "lineTexts")));
		}
	}
}
