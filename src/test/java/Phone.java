import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host and plays it: keys go to the canvas as the
 * phone sends them, and the game's objects (loaded by MicroEmulator's own class loader) are read by reflection.
 */
public class Phone
{
	public static final int FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, SOFT_LEFT = -21, SOFT_RIGHT = -22;

	public final Object canvas;

	private Phone(Object canvas)
	{
		this.canvas = canvas;
	}

	/** Starts the MIDlet and waits for its canvas. */
	public static Phone start() throws Exception
	{
		Headless.main(new String[] {"com.sellevan.microedition.game.MIDlet"});
		for (int i = 0; i < 100; i++)
		{
			Object current = MIDletBridge.getCurrentMIDlet() == null ? null
				: Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			if (current != null && current.getClass().getName().endsWith("GameScreen"))
				return new Phone(current);
			Thread.sleep(100);
		}
		throw new AssertionError("the game's canvas never became current");
	}

	/** Presses and releases a key, then lets a few frames run. */
	public void press(int keyCode) throws Exception
	{
		call(canvas, "keyPressed", keyCode);
		Thread.sleep(60);
		call(canvas, "keyReleased", keyCode);
		Thread.sleep(200);
	}

	/** The view the canvas runs. */
	public Object view() throws Exception
	{
		return get(canvas, "scene");
	}

	/** Waits until the view's state is the one given, and fails past the time. */
	public void awaitState(int state, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (view() == null || ((Number) get(view(), "state")).intValue() != state)
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("state " + (view() == null ? null : get(view(), "state")) + ", expected " + state);
			Thread.sleep(50);
		}
	}

	public static Object get(Object target, String name) throws Exception
	{
		for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target instanceof Class ? null : target);
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static Object call(Object target, String name, int arg) throws Exception
	{
		for (Class c = target.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Method m = c.getDeclaredMethod(name, new Class[] {int.class});
				m.setAccessible(true);
				return m.invoke(target, new Object[] {new Integer(arg)});
			}
			catch (NoSuchMethodException e)
			{
			}
		}
		throw new NoSuchMethodException(name);
	}
}
