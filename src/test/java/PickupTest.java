import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupTest
{
	@Test
	public void takenItemsGiveWhatTheirTypeGives() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		// grenades (type 0): take them, at normal difficulty five
		phone.standOn(67);
		// State 8 offers the pickup, and Fire takes it.
		assertEquals(8, phone.state());
		phone.press(Phone.FIRE);
		assertEquals(6, phone.state());
		assertEquals(5, phone.viewInt("grenadeCount"));
		phone.standOn(67);
		assertEquals(6, phone.state());     // taken: no longer offered
		// a weapon (type 1), left the first time, then taken: the weapon with its charges
		phone.standOn(74);
		phone.standOn(68);
		assertEquals(8, phone.state());
		phone.press(Phone.RIGHT);           // leave
		phone.press(Phone.FIRE);
		assertEquals(-1, phone.viewInt("weapon"));
		// Off the tile first, so standing on it again is a fresh step onto it.
		Phone.set(phone.view(), "playerX", new Integer(0));
		Thread.sleep(100);
		phone.standOn(68);
		phone.press(Phone.FIRE);
		assertEquals(1, phone.viewInt("weapon"));
		assertEquals(7, phone.viewInt("weaponAmmo"));
		phone.quitLevel();

		// level 3: the Vital Suit, with its own gauges; key 0 leaves it again
		phone.playLevel(3);
		phone.standOn(73);
		phone.press(Phone.FIRE);
		assertEquals(0, phone.viewInt("vitalSuit"));
		assertEquals(1000, phone.viewInt("suitGauge"));
		assertTrue(phone.viewInt("suitEnergy") > 1400);  // the suit's own energy, draining from 1500
		// worn through the exits into layer 10 and left there: that layer's own pickup is still offered
		int[] exits = {82, 80, 79, 86, 83, 85, 97, 102, 95, 88};
		for (int i = 0; i < exits.length; i++)
			phone.standOn(exits[i]);
		assertEquals(10, phone.layer());
		// Key 0, code 48.
		phone.press(48);
		assertEquals(-1, phone.viewInt("vitalSuit"));
		phone.standOn(71);
		assertEquals(8, phone.state());
		assertEquals(5, Phone.intOf(Phone.get(phone.view(), "offeredPickup"), "type"));
		phone.press(Phone.FIRE);
		phone.quitLevel();

		// level 2: the door of layer 1 stays shut until its key card is taken
		phone.playLevel(2);
		phone.standOn(79);
		assertEquals(1, phone.layer());
		phone.standOn(80);
		assertEquals(7, phone.state());     // "I need a key"
		phone.press(Phone.FIRE);
		assertEquals(1, phone.layer());
		phone.standOn(75);
		phone.press(Phone.FIRE);            // take the key card
		phone.standOn(80);
		assertEquals(2, phone.layer());
	}
}
