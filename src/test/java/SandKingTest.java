import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SandKingTest
{
	@Test
	public void theKingCallsDownBlastsAndBeatenEndsTheMission() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(9);
		// His place in the actors array.
		int king = phone.viewInt("bossIndex");
		Object actor = phone.actor(king);
		assertEquals(16, Phone.intOf(actor, "type"));
		assertEquals(1000, Phone.intOf(actor, "health"));

		// above 600: a blast where the player stood a moment before
		assertTrue("a blast", blasts(phone, 1, 10000) >= 1);
		// below 600: five blasts around the player at once
		Phone.set(phone.view(), "vitalGauge", new Integer(100));
		// A count with no wait, so the five are counted on top of the blasts already there.
		int before = blasts(phone, 0, 0);
		Phone.set(actor, "health", new Integer(500));
		assertTrue("five blasts", blasts(phone, before + 5, 6000) >= before + 5);

		// beaten: he breaks apart, the others fall, texts[46] runs and its EG is mission complete
		beat(phone);
		assertEquals(((String[]) phone.game("Game", "texts"))[46], Phone.get(phone.view(), "message"));
		assertEquals("missionclear", SoundTest.track(phone));
		phone.press(Phone.FIRE);
		assertEquals(10, phone.state());    // mission complete
		phone.press(Phone.FIRE);
		assertEquals(13, phone.state());
		// beaten a second time in the same run: his break-up runs as before
		phone.playLevel(9);
		beat(phone);
	}

	/** Shoots him down; his break-up's explosions walk up their path, then its text shows. */
	static void beat(Phone phone) throws Exception
	{
		int king = phone.viewInt("bossIndex");
		Object actor = phone.actor(king);
		Phone.set(phone.view(), "vitalGauge", new Integer(100));
		// Low health, so a few locked shots finish him.
		Phone.set(actor, "health", new Integer(15));
		for (int i = 0; i < 100 && Phone.intOf(actor, "health") > 0; i++)
		{
			// Kept 30 pixels right of him and 10 below on every pass as he moves.
			phone.moveTo(Phone.intOf(actor, "x") + 30, Phone.intOf(actor, "y") + 10);
			phone.lockOn(king);
		}
		assertTrue("beaten", Phone.intOf(actor, "health") <= 0);
		// bossFreeze turns true once the break-up starts. It is polled every 20 ms for up to 15
		// seconds.
		for (long end = System.currentTimeMillis() + 15000; !((Boolean) Phone.get(phone.view(), "bossFreeze")).booleanValue(); Thread.sleep(20))
			assertTrue("break-up", System.currentTimeMillis() < end);
		assertTrue("up the path", phone.viewInt("spiderPathIndex") >= 0);
		phone.awaitState(7, 15000);
	}

	/** Waits until so many blasts (type 17) stand on the map, and counts them. */
	static int blasts(Phone phone, int atLeast, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		int count = 0;
		// Counts at least once even with no time given, as for the plain count.
		do
		{
			// Recounted on each pass, as blasts come and go.
			count = 0;
			for (int a = 0; a < phone.viewInt("actorCount"); a++)
				if (Phone.intOf(phone.actor(a), "type") == 17 && Phone.intOf(phone.actor(a), "state") != 4)
					count++;
			Thread.sleep(50);
		}
		while (count < atLeast && System.currentTimeMillis() < end);
		return count;
	}
}
