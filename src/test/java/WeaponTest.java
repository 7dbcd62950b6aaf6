import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WeaponTest
{
	@Test
	public void grenadesAndTheWeaponHitTheActiveEnemy() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		// Cell 67 holds the grenade pickup that fire collects.
		phone.standOn(67);
		phone.press(Phone.FIRE);            // five grenades
		phone.moveTo(17 * 16, 40 * 16);     // near the spawner, the active enemy
		Object spawner = phone.actor(0);
		int health = Phone.intOf(spawner, "health");
		phone.press(55);                    // key 7: a grenade
		assertEquals(4, phone.viewInt("grenadeCount"));
		// One grenade takes exactly 100 health.
		assertEquals(health - 100, Phone.intOf(spawner, "health"));
		assertTrue("its blast is drawn", phone.viewInt("flashTimer") >= 0);
		// one thrown in the frame that the enemy leaves range waits for the next enemy in range
		health = Phone.intOf(spawner, "health");
		// Holding the render lock makes the move and the key land in the same frame.
		synchronized (Phone.get(phone.canvas, "renderLock"))    // no frame runs between the step and the key
		{
			// 26 cells down is out of the spawner's range.
			Phone.set(phone.view(), "playerY", new Integer(26 * 16));
			Phone.set(phone.canvas, "pendingKeys", new Integer(65536));   // key 7, as the canvas records a press
		}
		Thread.sleep(250);
		// The grenade is spent at once, but its damage waits.
		assertEquals(3, phone.viewInt("grenadeCount"));
		assertEquals(health, Phone.intOf(spawner, "health"));
		phone.moveTo(17 * 16, 40 * 16);
		// It lands as soon as the spawner is back in range.
		assertEquals(health - 100, Phone.intOf(spawner, "health"));

		// the machine gun from the next layer, then key 9 on the same enemy's kind: 150 a shot
		phone.standOn(74);
		phone.standOn(68);
		phone.press(Phone.FIRE);
		assertEquals(7, phone.viewInt("weaponAmmo"));
		int[] cell = phone.cellOf(71);      // a chaser stands here
		// 40 pixels beside the chaser brings it within range.
		phone.moveTo(cell[0] * 16 + 40, cell[1] * 16);
		for (int i = 0; i < 40 && phone.viewInt("activeIndex") < 0; i++)
			Thread.sleep(50);
		Object enemy = phone.actor(phone.viewInt("activeIndex"));
		phone.press(57);                    // key 9
		assertEquals(6, phone.viewInt("weaponAmmo"));
		// One 150-point shot is enough to kill a chaser.
		assertTrue(Phone.intOf(enemy, "health") <= 0);
		assertTrue("its hit is drawn", phone.viewInt("effectIndex") >= 0 || phone.viewInt("explosionFrame") > 0);
	}
}
