/*
 * Maps the MIDP life cycle onto one GameScreen. startApp creates or reuses the screen, shows it
 * and gives it focus. pauseApp takes focus away, and destroyApp stops the game. exit runs
 * destroyApp and then tells the platform the MIDlet is finished.
 */
package com.sellevan.microedition.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

public class MIDlet extends javax.microedition.midlet.MIDlet
{
	private GameScreen gameScreen = null;

	public MIDlet()
	{
		System.out.println("MIDlet Start");
	}

	// --------------------------------------------------------------------------------------------------------------------
	// Code handling the different high level application life cycle states
	// --------------------------------------------------------------------------------------------------------------------

	protected void startApp() throws MIDletStateChangeException
	{
		try
		{
			System.out.println("startApp Start");
			Displayable current = Display.getDisplay(this).getCurrent();
			System.out.println("startApp 1");
			if (gameScreen == null)
			{
				System.out.println("screen null");
				// When the field is empty but the display already shows a GameScreen, that screen
				// is reused instead of building a new one.
				if (current != null && current instanceof GameScreen)
				{
					gameScreen = (GameScreen)current;
				}
				else
				{
					gameScreen = new GameScreen(this);
				}
			}
			System.out.println("startApp 2");
			// setCurrent is called only when the screen is not already shown.
			if (current != gameScreen)
				Display.getDisplay(this).setCurrent(gameScreen);
			gameScreen.gainFocus();
			System.out.println("startApp End");
		}
		catch (Exception e)
		{
			System.out.println("unable to start the game: "+e);
			 System.out.println(e);
			// Any failure during startup ends the application.
			exit();
		}
	}

	protected void pauseApp()
	{
		// Relies on startApp having created the screen.
		gameScreen.loseFocus();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		if (gameScreen != null)
		{
			gameScreen.stopGame();
		}
	}

	// --------------------------------------------------------------------------------------------------------------------
	// Additional code
	// --------------------------------------------------------------------------------------------------------------------

	public void exit()
	{
		System.out.println("exiting");
		try {
			// A MIDletStateChangeException is only logged, so notifyDestroyed still runs and the
			// application ends either way.
			destroyApp(false);
		} catch (MIDletStateChangeException e1) {
			System.out.println("destroyApp has sent MIDletStateChangeException");
		}
		notifyDestroyed();
	}
}
// MIDlet end of code
