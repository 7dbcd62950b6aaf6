/*
 * Reads each level's map resource into layers of byte cells and checks it against the LevelData
 * entry. The start cell must be plain floor, every special tile must stand exactly once, and every
 * exit must land on plain floor. Layers are reached through exits from layer 0 until nothing new
 * is found, and this must cover each special tile's layer. An entry holds start x and y, a
 * blocking limit at index 3, then from index 4 records made of tile id, flags and as many values
 * as size gives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

/** The shipped maps hold what LevelData names, where the player can get to it. */
public class MapDataTest
{
	@Test
	public void everyLevelsSpecialTilesStandOnceOnLayersReachableFromTheStart() throws Exception
	{
		int[][] levels = new LevelData().entries;
		for (int level = 1; level <= 9; level++)
		{
			int[] data = levels[level - 1];
			Vector layers = load(level);
			int solid = data[3];
			assertTrue("level " + level + " start", floor(layers, 0, data[0], data[1], solid, data));
			boolean[] reached = new boolean[layers.size()];
			reached[0] = true;
			// Whole passes repeat until one adds no layer, because a record early in a pass may
			// only become usable once a later record reaches its layer.
			for (boolean grew = true; grew; )
			{
				grew = false;
				for (int pos = 4; pos < data.length; pos += 2 + size(data[pos + 1]))
				{
					int[] where = find(layers, data[pos]);
					assertTrue("level " + level + " tile " + data[pos] + " placed once", where != null);
					if ((data[pos + 1] & 8) == 0 || !reached[where[0]])
						continue;
					// Flag 8 marks an exit; its layer, x and y follow the id, the flags, one
					// value, and one more value for each of flags 2 and 4. For example, flags 10
					// give pos + 4.
					int exit = pos + 3 + ((data[pos + 1] & 2) != 0 ? 1 : 0) + ((data[pos + 1] & 4) != 0 ? 1 : 0);
					int to = data[exit];
					assertTrue("level " + level + " exit " + data[pos], floor(layers, to, data[exit + 1], data[exit + 2], solid, data));
					grew |= !reached[to];
					reached[to] = true;
				}
			}
			for (int pos = 4; pos < data.length; pos += 2 + size(data[pos + 1]))
				assertTrue("level " + level + " tile " + data[pos] + " reachable", reached[find(layers, data[pos])[0]]);
		}
	}

	private static int size(int flags)
	{
		// Counts the values after the id and flags: one always, one each for flags 2, 4 and 16,
		// and four for flag 8. For example, flags 24 give 1 + 4 + 1 = 6.
		return 1 + ((flags & 2) != 0 ? 1 : 0) + ((flags & 4) != 0 ? 1 : 0) + ((flags & 8) != 0 ? 4 : 0) + ((flags & 16) != 0 ? 1 : 0);
	}

	private static Vector load(int level) throws Exception
	{
		// The resource is a big-endian int length followed by exactly that many bytes, with
		// nothing after them.
		DataInputStream in = new DataInputStream(MapDataTest.class.getResourceAsStream("/s" + level + "Map.bin"));
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		assertEquals(-1, in.read());
		Vector layers = new Vector();
		for (int offset = 0; offset < bytes.length; )
		{
			// Each layer is a width byte and a height byte, read unsigned, followed by height rows
			// of width cells.
			int w = bytes[offset] & 255, h = bytes[offset + 1] & 255;
			byte[][] rows = new byte[h][w];
			for (int y = 0; y < h; y++)
				System.arraycopy(bytes, offset + 2 + y * w, rows[y], 0, w);
			layers.addElement(rows);
			offset += 2 + w * h;
		}
		return layers;
	}

	/** The layer, x and y of the only cell holding this tile; null unless there is exactly one. */
	private static int[] find(Vector layers, int tile)
	{
		int[] found = null;
		for (int l = 0; l < layers.size(); l++)
		{
			byte[][] rows = (byte[][]) layers.elementAt(l);
			for (int y = 0; y < rows.length; y++)
				for (int x = 0; x < rows[y].length; x++)
					if (rows[y][x] == tile)
					{
						if (found != null)
							return null;
						found = new int[] {l, x, y};
					}
		}
		return found;
	}

	/** A plain floor cell: not blocking and no special tile. */
	private static boolean floor(Vector layers, int layer, int x, int y, int solid, int[] data)
	{
		if (layer >= layers.size())
			return false;
		byte[][] rows = (byte[][]) layers.elementAt(layer);
		// Cells valued below the blocking limit count as blocking.
		if (y < 0 || y >= rows.length || x < 0 || x >= rows[y].length || rows[y][x] < solid)
			return false;
		for (int pos = 4; pos < data.length; pos += 2 + size(data[pos + 1]))
			if (rows[y][x] == data[pos])
				return false;
		return true;
	}
}
