/*
 * Stands the player on level 1's exit tile 74 and checks that play continues on layer 1 with the
 * feet at cell (3, 56), counting 16 pixels per cell.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest
{
	@Test
	public void anExitTileTakesThePlayerToItsLayerAndCell() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		phone.standOn(74);                  // level 1's exit to layer 1, cell (3, 56)
		assertEquals(1, phone.layer());
		assertEquals(3 * 16, phone.viewInt("playerX"));
		assertEquals(56 * 16, phone.viewInt("playerY"));
		assertEquals(6, phone.state());
	}
}
