import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host and plays it: keys go to the canvas as the
 * phone sends them, and the game's objects (loaded by MicroEmulator's own class loader) are read by reflection.
 */
public class Phone
{
	/**
	 * The codes the emulator sends for the phone's keys. Number keys send their character codes,
	 * 48 for 0 and 51 for 3.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21, SOFT_RIGHT = -22;

	/**
	 * The GameScreen belongs to the emulator's class loader, so it is only reached by reflection.
	 */
	public final Object canvas;

	private Phone(Object canvas)
	{
		this.canvas = canvas;
	}

	/** Starts the MIDlet and waits for its canvas. */
	public static Phone start() throws Exception
	{
		Headless.main(new String[] {"com.sellevan.microedition.game.MIDlet"});
		// 100 tries of 100 ms, ten seconds in all.
		for (int i = 0; i < 100; i++)
		{
			// In the first tries there may be no MIDlet yet.
			Object current = MIDletBridge.getCurrentMIDlet() == null ? null
				: Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			if (current != null && current.getClass().getName().endsWith("GameScreen"))
				return new Phone(current);
			Thread.sleep(100);
		}
		throw new AssertionError("the game's canvas never became current");
	}

	/** Waits for the language menu, then chooses the preselected language: the main menu. */
	public void toMainMenu() throws Exception
	{
		awaitState(17, 5000);
		press(FIRE);
		awaitState(13, 2000);
	}

	/** From the main menu: level select, the given level (unlocked for the test), and play once it has loaded. */
	public void playLevel(int level) throws Exception
	{
		set(gameClass("Game"), "stagesUnlocked", new Integer(Math.max(level, ((Integer) game("Game", "stagesUnlocked")).intValue())));
		press(FIRE);
		awaitState(14, 2000);
		// The select opens on level 1, so level n is n - 1 presses down.
		for (int i = 1; i < level; i++)
			press(DOWN);
		press(FIRE);
		awaitState(6, 10000);
	}

	/** From a level, through the game menu's quit, back to the main menu. */
	public void quitLevel() throws Exception
	{
		press(SOFT_LEFT);
		awaitState(1, 2000);
		// Quit is entry 3 of the game menu.
		while (viewInt("menuCursor") != 3)  // the cursor stays where it was left
			press(UP);
		press(FIRE);
		awaitState(13, 2000);
	}

	/** The cell (x, y) of the first tile with this id on the current layer of the map. */
	public int[] cellOf(int tile) throws Exception
	{
		Object map = get(view(), "map");
		int layer = ((Integer) get(map, "currentMap")).intValue();
		byte[] cells = ((byte[][]) get(map, "mapArrays"))[layer];
		// Cells are row by row: index i is column i % width, row i / width.
		int width = ((int[][]) get(map, "mapDims"))[layer][0];
		for (int i = 0; i < cells.length; i++)
			if (cells[i] == tile)
				return new int[] {i % width, i / width};
		throw new AssertionError("no tile " + tile + " on layer " + layer);
	}

	/** Puts the player's feet inside the cell of this tile, and lets a few frames run. */
	public void standOn(int tile) throws Exception
	{
		int[] cell = cellOf(tile);
		// +8 puts the feet mid-cell: cell (3, 56) gives (56, 904).
		moveTo(cell[0] * 16 + 8, cell[1] * 16 + 8);
	}

	/** Puts the player's feet at a pixel position. */
	public void moveTo(int x, int y) throws Exception
	{
		set(view(), "playerX", new Integer(x));
		set(view(), "playerY", new Integer(y));
		// Frames must run and notice the new cell before the caller reads the outcome.
		Thread.sleep(250);
	}

	public Object actor(int index) throws Exception
	{
		return ((Object[]) get(view(), "actors"))[index];
	}

	public static int intOf(Object target, String field) throws Exception
	{
		return ((Number) get(target, field)).intValue();
	}

	/** Waits until the level holds this many actors. */
	public void awaitActors(int count, long millis) throws Exception
	{
		for (long end = System.currentTimeMillis() + millis; viewInt("actorCount") < count; Thread.sleep(50))
			if (System.currentTimeMillis() > end)
				throw new AssertionError(viewInt("actorCount") + " actors, expected " + count);
	}

	/** One step towards a lock on this actor: key 3 steps through the marked enemies, fire locks. */
	public void lockOn(int index) throws Exception
	{
		// Meant to be called repeatedly: each call makes at most one press, and none once the lock
		// is on this actor.
		if (viewInt("activeIndex") >= 0 && viewInt("activeIndex") != index)
			press(51);
		else if (viewInt("activeIndex") == index && viewInt("targetIndex") != index)
			press(FIRE);
	}

	public int layer() throws Exception
	{
		return ((Integer) get(get(view(), "map"), "currentMap")).intValue();
	}

	public int viewInt(String field) throws Exception
	{
		return ((Number) get(view(), field)).intValue();
	}

	/** Holds a key down for a time. */
	public void hold(int keyCode, long millis) throws Exception
	{
		// Unlike press, this does not wait on the canvas: how long the key is held is what counts.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		Thread.sleep(millis);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(100);
	}

	/** A static field of a game class. */
	public Object game(String className, String field) throws Exception
	{
		return get(gameClass(className), field);
	}

	public Class gameClass(String className) throws Exception
	{
		// Game classes must come from the canvas's loader. The same name from another loader is a
		// separate class with its own statics.
		return canvas.getClass().getClassLoader().loadClass(className);
	}

	public int state() throws Exception
	{
		return ((Number) get(view(), "state")).intValue();
	}

	/** Presses and releases a key: held until a frame has read it, released until a frame has seen it go. */
	public void press(int keyCode) throws Exception
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		// Waiting until prevKeyState shows the key keeps a quick press from falling between two
		// frames.
		awaitKeys(true);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		awaitKeys(false);
		Thread.sleep(100);
	}

	private void awaitKeys(boolean down) throws Exception
	{
		// Gives up after ten seconds without failing.
		for (int i = 0; i < 1000 && (((Integer) get(canvas, "prevKeyState")).intValue() != 0) != down; i++)
			Thread.sleep(10);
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
		// A null scene counts as not yet in the state.
		while (view() == null || ((Number) get(view(), "state")).intValue() != state)
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("state " + (view() == null ? null : get(view(), "state")) + ", expected " + state);
			Thread.sleep(50);
		}
	}

	public static Object get(Object target, String name) throws Exception
	{
		// A Class target reads a static field, any other object an instance field.
		return field(target, name).get(target instanceof Class ? null : target);
	}

	public static void set(Object target, String name, Object value) throws Exception
	{
		field(target, name).set(target instanceof Class ? null : target, value);
	}

	private static Field field(Object target, String name) throws Exception
	{
		// Walks up the superclasses, since getDeclaredField sees only a class's own fields.
		// setAccessible opens private ones.
		for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}
}
