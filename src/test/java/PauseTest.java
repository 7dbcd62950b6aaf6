/*
 * Pauses the MIDlet from the emulator during level 1 and checks that the music stops, the game
 * menu (state 1) opens and the low bit of the canvas state clears. After a restart the bit is set
 * again, the right soft key resumes play, and holding left moves the player left.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest
{
	@Test
	public void losingFocusStopsTheMusicOpensTheGameMenuAndTheGameRunsAgain() throws Exception
	{
		Phone phone = Phone.start();
		phone.toMainMenu();
		phone.playLevel(1);
		Thread.sleep(300);
		assertEquals("ingame", SoundTest.track(phone));
		MIDletBridge.getMIDletAccess().pauseApp();    // the phone pauses the MIDlet
		Thread.sleep(300);
		assertEquals(1, phone.state());
		assertEquals(null, SoundTest.track(phone));
		assertEquals(0, Phone.intOf(phone.canvas, "state") & 1);
		MIDletBridge.getMIDletAccess().startApp();    // and starts it again
		Thread.sleep(500);
		assertEquals(1, Phone.intOf(phone.canvas, "state") & 1);
		phone.press(Phone.SOFT_RIGHT);                 // the game menu answers: back to play
		assertEquals(6, phone.state());
		int x = phone.viewInt("playerX");
		phone.hold(Phone.LEFT, 300);
		assertEquals(true, phone.viewInt("playerX") < x);
	}
}
