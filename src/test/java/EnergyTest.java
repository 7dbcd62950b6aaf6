/*
 * Drives the energy-out sequence twice. With the reserve zeroed and the gauge low, the game
 * reaches the message state 7 and then the retry prompt 9. Answering yes reloads level 1 with a
 * full gauge and the player at cell x 21; answering no leaves for the main menu, state 13.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnergyTest
{
	@Test
	public void energyRunsOutThenRetryReloadsAndQuitLeaves() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		// the gauge drains once the reserve is gone
		Phone.set(phone.view(), "thermalEnergy", new Integer(0));
		Phone.set(phone.view(), "vitalGauge", new Integer(3));
		phone.awaitState(7, 5000);          // energy out: the message
		// The message is text 50 wrapped in the L7 and EG tags.
		assertEquals("#L7 " + ((String[]) phone.game("Game", "texts"))[50] + " #EG ", Phone.get(phone.view(), "message"));
		phone.press(Phone.FIRE);
		assertEquals(9, phone.state());     // then game over: retry?
		phone.press(Phone.FIRE);            // yes
		phone.awaitState(6, 10000);
		assertEquals(100, phone.viewInt("vitalGauge"));
		assertEquals(1, phone.game("Game", "level"));
		assertEquals(21 * 16, phone.viewInt("playerX"));

		Phone.set(phone.view(), "thermalEnergy", new Integer(0));
		Phone.set(phone.view(), "vitalGauge", new Integer(1));
		phone.awaitState(7, 5000);
		phone.press(Phone.FIRE);
		phone.press(Phone.RIGHT);           // no
		phone.press(Phone.FIRE);
		assertEquals(13, phone.state());
	}
}
