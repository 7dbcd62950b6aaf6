// Which images of the "img" bundle each screen group loads, in ascending order.
public class ResourceTable
{
	// Bundle index of each level's tile set
	public static int[] tilesetImages = {48, 49, 50, 51, 52, 53, 60, 61, 62};

	// Group 0: the menus
	private static final int[] MENU_IMAGES = {72, 73, 78, 80};

	// Drawn in every level: avatars, player, effects, enemies, bosses, pickups, HUD and the game menu
	private static final int[] LEVEL_IMAGES = {0, 1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
		20, 21, 22, 23, 25, 26, 27, 28, 29, 30, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
		54, 55, 56, 57, 58, 59, 66, 68, 69, 70, 71, 72, 77, 81, 83, 84, 85, 86, 87, 88, 89, 90};

	// Group g: 0 for the menus, 1 to 9 for the levels
	public int[][] imageGroups = new int[10][];

	public ResourceTable()
	{
		imageGroups[0] = MENU_IMAGES;
		for (int level = 1; level <= 9; level++)
		{
			int tileset = tilesetImages[level - 1];
			int[] group = new int[LEVEL_IMAGES.length + 1];
			int j = 0;
			for (int i = 0; i < LEVEL_IMAGES.length; i++)
				if (LEVEL_IMAGES[i] < tileset)
					group[j++] = LEVEL_IMAGES[i];
			group[j++] = tileset;
			for (int i = 0; i < LEVEL_IMAGES.length; i++)
				if (LEVEL_IMAGES[i] > tileset)
					group[j++] = LEVEL_IMAGES[i];
			imageGroups[level] = group;
		}
	}
}
