/*
 * Takes level 1 through its exits to layer 2 and closes the closing text there. It checks that
 * level 2 is unlocked and loaded at its start cell, then that a fresh Game instance reads the
 * saved unlock count back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelCompleteTest
{
	@Test
	public void theClosingTextUnlocksSavesAndLoadsTheNextLevel() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		Phone.set(phone.gameClass("Game"), "stagesUnlocked", new Integer(1));
		phone.standOn(74);
		phone.standOn(75);
		assertEquals(2, phone.layer());
		phone.standOn(76);                  // text 9, ending with NS
		assertEquals(7, phone.state());
		phone.press(Phone.FIRE);
		assertEquals(2, phone.game("Game", "stagesUnlocked"));
		assertEquals(2, phone.game("Game", "level"));
		phone.awaitState(6, 10000);
		assertEquals(1 * 16, phone.viewInt("playerX"));   // level 2's start cell
		assertEquals(52 * 16, phone.viewInt("playerY"));

		// saved: a new start reads level 2 back as unlocked
		Class game = phone.gameClass("Game");
		// This is cleared first, so the 2 read back can only come from what was saved.
		Phone.set(game, "stagesUnlocked", new Integer(0));
		game.newInstance();
		assertEquals(2, Phone.get(game, "stagesUnlocked"));
	}
}
