/*
 * Pauses the game so the frame loop leaves the map alone, cuts layer 0 of level 1 with a wall in
 * column 8 down to row 20, and calls the view's findPath from cell (5, 10) to (12, 10). Pixel
 * centres are cell times 16 plus 8. The path must end at the goal, move at most one cell per
 * point, keep to cells of 50 and up, and pass below row 20. With the goal ringed by walls, no path
 * is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PathTest
{
	@Test
	public void thePathSearchGoesRoundAWallAndFindsNoneWhenWalledIn() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		MIDletBridge.getMIDletAccess().pauseApp();   // the frame loop waits: the map is the test's
		Thread.sleep(300);
		Object view = phone.view();
		Object map = Phone.get(view, "map");
		byte[] cells = ((byte[][]) Phone.get(map, "mapArrays"))[0];
		// The layer is taken as 24 cells wide, so cell (x, y) sits at index y * 24 + x.
		int width = 24;
		for (int y = 1; y <= 20; y++)
			cells[y * width + 8] = 1;               // a wall from the top, open below row 20
		Method findPath = view.getClass().getDeclaredMethod("findPath", new Class[] {int.class, int.class, int.class, int.class, int.class});
		findPath.setAccessible(true);
		Object actor = ((Object[]) Phone.get(view, "actors"))[0];

		findPath.invoke(view, new Object[] {new Integer(5 * 16 + 8), new Integer(10 * 16 + 8), new Integer(12 * 16 + 8), new Integer(10 * 16 + 8), new Integer(0)});
		int[] path = (int[]) Phone.get(actor, "path");
		assertNotNull(path);
		assertEquals(12 * 16 + 8, path[path.length - 2]);
		assertEquals(10 * 16 + 8, path[path.length - 1]);
		int lowest = 0, x = 5 * 16 + 8, y = 10 * 16 + 8;
		for (int i = 0; i < path.length; i += 2)
		{
			assertTrue("steps to a neighbour", Math.abs(path[i] - x) <= 16 && Math.abs(path[i + 1] - y) <= 16);
			x = path[i];
			y = path[i + 1];
			assertTrue("not through the wall", cells[(y / 16) * width + x / 16] >= 50);
			lowest = Math.max(lowest, y / 16);
		}
		assertTrue("round the wall's end", lowest > 20);

		for (int dy = -1; dy <= 1; dy++)
			for (int dx = -1; dx <= 1; dx++)
				if (dx != 0 || dy != 0)
					cells[(10 + dy) * width + 12 + dx] = 1;
		findPath.invoke(view, new Object[] {new Integer(5 * 16 + 8), new Integer(10 * 16 + 8), new Integer(12 * 16 + 8), new Integer(10 * 16 + 8), new Integer(0)});
		assertNull(Phone.get(actor, "path"));
	}
}
