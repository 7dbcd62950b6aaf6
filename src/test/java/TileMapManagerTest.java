/*
 * Tests TileMapManager on its own, without the phone. It covers property registration that hands
 * out bit flags, the per-tile property bytes that follow the image byte, layers that keep their
 * own sizes, and centred drawing of a layer smaller than the view.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TileMapManagerTest
{
	// the properties as the world view registers them: block, text, actor, exit, pickup
	private TileMapManager map()
	{
		// The view is 176 × 204 pixels with 16 × 16 tiles.
		TileMapManager map = new TileMapManager(176, 204, 16, 16);
		// Each registration returns the next bit: 1, 2, 4, 8, 16. The argument is the number of
		// data bytes the property carries, so the exit uses 4.
		assertEquals(1, map.registerProperty(0));
		assertEquals(2, map.registerProperty(1));
		assertEquals(4, map.registerProperty(1));
		assertEquals(8, map.registerProperty(4));
		assertEquals(16, map.registerProperty(1));
		map.initTiles(10, 4);
		return map;
	}

	@Test
	public void tilesBelowTheFirstFloorIdBlockAndPropertyDataIsFoundByItsBit()
	{
		TileMapManager map = map();
		// Tiles with ids below 4, the second argument to initTiles, carry the block bit.
		assertTrue(map.hasProperty(map.tileFlags[3], 1));
		assertFalse(map.hasProperty(map.tileFlags[4], 1));
		// image 5, text 2, exit to layer 1 at (3, 7) facing 4
		map.editTile((byte) 9, 2 | 8, new byte[] {5, 2, 1, 3, 7, 4});
		assertTrue(map.tileHasProperty((byte) 9, 2 | 8));
		assertFalse(map.tileHasProperty((byte) 9, 16));
		assertArrayEquals(new byte[] {2}, map.getTileData(9, 2));
		assertArrayEquals(new byte[] {1, 3, 7, 4}, map.getTileData(9, 8));
		assertNull(map.getTileData(9, 16));
	}

	@Test
	public void layersKeepTheirOwnSizeAndCells()
	{
		TileMapManager map = map();
		// Cells are row-major: (2, 1) in a 3-wide layer is index 1 × 3 + 2 = 5, holding 6. The
		// layer's pixel width is 3 × 16 = 48.
		map.addMap(3, 2, new byte[] {1, 2, 3, 4, 5, 6});
		map.addMap(2, 4, new byte[] {7, 8, 9, 7, 8, 9, 7, 8});
		assertEquals(6, map.getTileAt(2, 1));
		assertEquals(48, map.getWidth(TileMapManager.PIXELS));
		map.setCurrentMap((byte) 1);
		// In the 2-wide layer, (0, 1) is index 2, holding 9.
		assertEquals(9, map.getTileAt(0, 1));
		assertEquals(2, map.getWidth(TileMapManager.TILES));
		assertEquals(4, map.getHeight(TileMapManager.TILES));
		map.setCurrentMap((byte) 5);             // no such layer: stays
		assertEquals(1, map.currentMap);
		assertEquals(-1, map.getTileAt(0, 4));   // past the layer's end
	}

	@Test
	public void aLayerNarrowerThanTheViewIsDrawnWholeInItsMiddle()
	{
		TileMapManager map = map();
		map.addMap(3, 2, new byte[] {1, 2, 3, 4, 5, 6});
		// Slots 1–6 are filled, one per tile id in the layer, and the anonymous Graphics records
		// each drawImage position.
		map.mapImgTiles = new Image[7];
		for (int i = 1; i < 7; i++)
			map.mapImgTiles[i] = new Image();
		final StringBuffer drawn = new StringBuffer();
		map.drawMap(new Graphics()
		{
			public void drawImage(Image img, int x, int y, int anchor)
			{
				drawn.append(x).append(',').append(y).append(' ');
			}
		}, 0, 0);
		// The layer is 48 × 32 pixels, so the offsets are (176 − 48) / 2 = 64 and (204 − 32) / 2 =
		// 86. That puts the columns at 64, 80 and 96 and the rows at 86 and 102.
		assertEquals("64,86 80,86 96,86 64,102 80,102 96,102 ", drawn.toString());
	}
}
