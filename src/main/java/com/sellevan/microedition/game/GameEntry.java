package com.sellevan.microedition.game;

public abstract class GameEntry implements Runnable
{
	public String	title								= null;
	public int		startLives							= 0;							// Number of lives at game start
	public int		maxLives							= 0;							// Max number of lives

	protected int	stateFlags							= 0;

	protected GameView	currentView							= null;							// Current view
	/**
	 * The run loop keeps going only while this field holds its own thread, so clearing or
	 * replacing it ends the loop.
	 */
	private volatile static Thread	gameThread;															// Thread for game
	private int		frameDelayMs						= 50;							// Time between each frame in milisec

	protected abstract GameView createView();
	public abstract void showError(int errorCode);
	public void stopViewMusic(){
		GameView currentView=getCurrentView();
		if (currentView!=null) currentView.stopMusic();
	}

	public int init(MIDlet midlet)
	{
		return 0;
	}
	protected GameView getCurrentView()
	{
		return currentView;
	}
	public GameView advanceView()
	{
		synchronized (this)
		{
			System.out.println("@@@@@@@@@@@@Game_getNextView(): 1");
			currentView = createView();
			if (currentView != null)
			{
				try
				{
					notifyAll();
				}
				catch (java.lang.IllegalMonitorStateException ex)
				{
				}
			}
		}
		return currentView;
	}
	public GameEntry()
	{
		// Started before subclass constructors finish; the thread just waits while currentView is
		// null.
		gameThread = new Thread(this);
		gameThread.start(); // Run a thread awaiting the game to become active
	}
	public void dispose()
	{
		// Cleared before notify so the woken loop sees the change and exits.
		gameThread = null;
		synchronized (this)
		{
			try
			{
				notify();
			}
			catch (Exception e)
			{
			}
		}
	}
	public void onFocusGained()
	{
		// Bit 1 of stateFlags marks that the game has focus.
		if (((stateFlags & 1) != (1)))
		{
			synchronized (this)
			{
				stateFlags = stateFlags | 1;
				try
				{
					notifyAll();
				}
				catch (Exception e)
				{
				}
				if (currentView != null) currentView.resume();
			}
		}
	}
	public void onFocusLost()
	{
		if (((stateFlags & 1) == (1)))
		{
			synchronized (this)
			{
				if (currentView != null) currentView.pause();
				stateFlags = stateFlags & ~1;
			}
			stopViewMusic();
		}
	}
	public void run()
	{
		Thread thisThread = Thread.currentThread();
		while (gameThread == thisThread)
		{
			// -- Wait for game resume
			synchronized (this)
			{
				try
				{
					// Frames run only with a view, focus set and view flag 4 set.
					if (currentView != null && (stateFlags & 1) == (1)
						&& ((currentView.getFlags() & 4) == (4)))
					{
						long startTime = System.currentTimeMillis();

						if (currentView != null) currentView.onReset();
						// Check time
						int elapsedTime = (int)(System.currentTimeMillis() - startTime);
						// At 50 ms per frame, a 20 ms onReset leaves a 30 ms wait; wait releases
						// the lock and a notify can end it early.
						if (elapsedTime < frameDelayMs)
							// -- If elapsedTime is less time per frame 
							//    Sleep for leftover time
							wait(frameDelayMs - elapsedTime);
						else
							// -- Force the other thread to have a turn.
							Thread.yield();
					}
					else
					{
						// -- If the game is not yet activated .. Wait until notified
						wait();
					}
				}
				catch (Exception e)
				{
					System.out.println("** C:\\projects\\LostPlanet\\.genersys\\src\\com\\sellevan\\microedition\\game\\Game.java(178): Exception during execution of Game run: " +  e );
					e.printStackTrace();
					// Short pause so a repeating exception does not spin the loop.
					try { Thread.sleep( 20 ); } catch (InterruptedException e1) {}
				}
			}
		}
	}
}
// GameEntry end of code
