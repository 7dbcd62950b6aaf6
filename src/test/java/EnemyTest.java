/*
 * Plays level 1 until its spawner has produced a second actor, then watches that actor for up to
 * five seconds while the player stays unhurt. It checks that the actor was given a path at some
 * point, ended nearer the player by Manhattan distance, and lowered the vital gauge.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyTest
{
	@Test
	public void theSpawnersChaserFindsAWayToThePlayerWalksItAndHurts() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);                 // a spawner (type 6) stands at (14, 38) of the first layer
		Object spawner = phone.actor(0);
		assertEquals(6, Phone.intOf(spawner, "type"));
		assertFalse(((Boolean) Phone.get(spawner, "passive")).booleanValue());  // on screen: drawn
		// Waits up to ten seconds for the spawned actor to become the level's second one.
		phone.awaitActors(2, 10000);
		assertTrue("the spawner waits its whole delay again", Phone.intOf(spawner, "timer") < 1000);
		Object chaser = phone.actor(1);
		assertEquals(0, Phone.intOf(chaser, "type"));
		int px = phone.viewInt("playerX"), py = phone.viewInt("playerY");
		int before = Math.abs(Phone.intOf(chaser, "x") - px) + Math.abs(Phone.intOf(chaser, "y") - py);
		boolean walked = false;
		// Polls every 50 ms at most 100 times and stops once the gauge drops below 100. The path
		// is sampled on each pass because followPath drops it at its end.
		for (int i = 0; i < 100 && phone.viewInt("vitalGauge") == 100; i++)
		{
			walked |= Phone.get(chaser, "path") != null;
			Thread.sleep(50);
		}
		assertTrue("it searched a path", walked);
		int after = Math.abs(Phone.intOf(chaser, "x") - px) + Math.abs(Phone.intOf(chaser, "y") - py);
		assertTrue("it came closer: " + before + " -> " + after, after < before);
		assertTrue("its touch hurts", phone.viewInt("vitalGauge") < 100);
	}
}
