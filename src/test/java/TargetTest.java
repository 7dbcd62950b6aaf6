import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TargetTest
{
	@Test
	public void markedEnemiesAreTargetedShotAndDropThermalEnergy() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		// Positions are cells times 16 pixels.
		phone.moveTo(17 * 16, 40 * 16);     // near the spawner
		assertEquals(1, phone.viewInt("nearbyActorCount"));
		assertEquals(0, phone.viewInt("activeIndex"));
		// fire locks the active enemy: shot every half second
		phone.press(Phone.FIRE);
		assertEquals(0, phone.viewInt("targetIndex"));
		int health = Phone.intOf(phone.actor(0), "health");
		Thread.sleep(1200);
		// In 1.2 seconds at one shot each half second, at least two shots land, so health drops by
		// at least 20.
		assertTrue(Phone.intOf(phone.actor(0), "health") <= health - 20);
		phone.press(Phone.FIRE);            // and unlocks it
		assertEquals(-1, phone.viewInt("targetIndex"));

		// the spawned chaser is marked too: key 3 steps to it
		phone.awaitActors(2, 10000);
		// The chaser must also come within range before key 3 can reach it; this waits up to 2
		// seconds.
		for (int i = 0; i < 40 && phone.viewInt("nearbyActorCount") < 2; i++)
			Thread.sleep(50);
		// Keys are sent as character codes: 51 is '3' and 49 is '1'.
		phone.press(51);
		assertEquals(1, phone.viewInt("activeIndex"));
		assertEquals(2, Phone.intOf(phone.actor(1), "state"));  // the new one selected,
		assertEquals(1, Phone.intOf(phone.actor(0), "state"));  // the old one not
		phone.press(49);                    // key 1 steps back
		assertEquals(0, phone.viewInt("activeIndex"));
		// the spawner, locked and nearly spent, falls to the next shot and drops its thermal energy
		phone.press(Phone.FIRE);
		assertEquals(0, phone.viewInt("targetIndex"));
		Object spawner = phone.actor(0);
		// With health 10, the next locked shot is enough to kill it.
		Phone.set(spawner, "health", new Integer(10));
		// This waits up to 3 seconds, room for several half-second shots.
		for (int i = 0; i < 60 && Phone.intOf(spawner, "state") != 4; i++)
			Thread.sleep(50);
		assertEquals(4, Phone.intOf(spawner, "state"));    // dead
		assertEquals(1, phone.viewInt("effectCount"));      // its thermal energy on the ground
		int[] ex = (int[]) Phone.get(phone.view(), "effectPosX");
		int[] ey = (int[]) Phone.get(phone.view(), "effectPosY");
		int reward = ((int[]) Phone.get(phone.view(), "effectReward"))[0];
		int energy = phone.viewInt("thermalEnergy");
		// Walking onto the drop's position picks it up and removes the effect.
		phone.moveTo(ex[0] + 5, ey[0] + 3);
		assertEquals(0, phone.viewInt("effectCount"));
		assertTrue(phone.viewInt("thermalEnergy") >= energy + reward - 2);
	}
}
