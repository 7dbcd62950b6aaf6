/*
 * Plays level 4 and follows its boss by reading view and actor fields through reflection: her type
 * and 1200 health, and her position taken from the map cell holding tile 48. It then checks her
 * leap at the player, the type-2 actors that appear when the player stands close, and her defeat.
 * After she is beaten, message must equal texts[45], and confirming it sets stagesUnlocked to 5
 * and starts level 5. vitalGauge is refilled to 100 before each close approach.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpiderQueenTest
{
	@Test
	public void theQueenLeapsCallsHerYoungAndBeatenOpensLevelFive() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(4);
		int queen = phone.viewInt("bossActorIndex");
		Object actor = phone.actor(queen);
		assertEquals(5, Phone.intOf(actor, "type"));
		assertEquals(1200, Phone.intOf(actor, "health"));
		// she stands, and is drawn, where the map puts her
		int[] cell = phone.cellOf(48);
		// The boss centre comes from the cell: X is column × 16 and Y is row × 16 − 120. For
		// example, cell (3, 10) gives 48 and 40.
		assertEquals(cell[0] * 16, phone.viewInt("bossCenterX"));
		assertEquals(cell[1] * 16 - 120, phone.viewInt("bossCenterY"));

		// she leaps at the player
		await(phone, "bossStage", 2, 8000);
		assertEquals(phone.viewInt("playerX"), phone.viewInt("jumpTargetX"));
		await(phone, "bossStage", 0, 5000);
		// close to her: she calls her young around the player, and she can be shot
		Phone.set(phone.view(), "vitalGauge", new Integer(100));
		phone.moveTo(phone.viewInt("bossCenterX"), phone.viewInt("bossCenterY") + 60);
		boolean young = false;
		// The sleep sits in the loop's update, so there are at most 80 scans 50 ms apart, each
		// over every current actor.
		for (int i = 0; i < 80 && !young; i++, Thread.sleep(50))
			for (int a = 0; a < phone.viewInt("actorCount"); a++)
				young |= Phone.intOf(phone.actor(a), "type") == 2;
		assertTrue("her young", young);
		Phone.set(phone.view(), "vitalGauge", new Integer(100));
		// With health 25, only a few shots remain. Each try moves back under her and locks on, up
		// to 100 tries.
		Phone.set(actor, "health", new Integer(25));
		for (int i = 0; i < 100 && Phone.intOf(actor, "health") > 0; i++)
		{
			phone.moveTo(phone.viewInt("bossCenterX"), phone.viewInt("bossCenterY") + 60);
			phone.lockOn(queen);
		}
		assertTrue("beaten", Phone.intOf(actor, "health") <= 0);
		assertTrue(((Boolean) Phone.get(phone.view(), "bossDefeated")).booleanValue());
		// she breaks apart, then texts[45] runs and its NS opens level 5
		phone.awaitState(7, 8000);
		assertEquals(((String[]) phone.game("Game", "texts"))[45], Phone.get(phone.view(), "message"));
		assertTrue(phone.viewInt("bobOffset") >= 60);
		phone.press(Phone.FIRE);
		assertEquals(5, phone.game("Game", "stagesUnlocked"));
		phone.awaitState(6, 10000);
		assertEquals(5, phone.game("Game", "level"));
	}

	/**
	 * Polls every 20 ms and, once the deadline has passed, fails with the field's current and
	 * expected values.
	 */
	static void await(Phone phone, String field, int value, long millis) throws Exception
	{
		for (long end = System.currentTimeMillis() + millis; phone.viewInt(field) != value; Thread.sleep(20))
			if (System.currentTimeMillis() > end)
				throw new AssertionError(field + " " + phone.viewInt(field) + ", expected " + value);
	}
}
