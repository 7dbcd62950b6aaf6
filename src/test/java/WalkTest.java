import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkTest
{
	@Test
	public void arrowsMoveThePlayerWallsStopItAndTheCameraFollows() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		int x = phone.viewInt("playerX"), y = phone.viewInt("playerY");
		int cameraX = phone.viewInt("cameraX");
		phone.hold(Phone.LEFT, 1000);
		int walked = x - phone.viewInt("playerX");
		// 4 pixels a frame at 24 frames a second is 96 pixels. 120 leaves slack for timing.
		assertTrue("4 pixels a frame, 24 frames a second: " + walked, walked > 0 && walked <= 120);
		assertEquals(y, phone.viewInt("playerY"));
		// far to the left: the wall of the first column stops the player inside the map
		phone.hold(Phone.LEFT, 3000);
		int wallX = phone.viewInt("playerX");
		// The first column is a 16-pixel wall, so the player stops no further left than 16.
		assertTrue("stopped at " + wallX, wallX >= 16 && wallX < 40);
		assertTrue(phone.viewInt("cameraX") < cameraX);
		// down with key 8
		phone.hold(56, 400);
		assertTrue(phone.viewInt("playerY") > y);
	}
}
