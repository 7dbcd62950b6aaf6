// An enemy, pickup or other character on the map: x is its centre, y its feet.
public class Actor
{
	public int type;
	public int x;
	public int y;
	public int radius;
	public int width;
	public int height;
	public int health;
	public int frame;
	public int timer;
	public int animTimer;
	public int imageId;
	public int direction;
	public int reward;
	public int damage;
	// per-type values, set where the actor is made
	public int[] params;
	// pixel x,y pairs from findPath, walked from the first; null when there is none
	public int[] path;
	private int pathIndex;
	private int shakeSide = 1;
	public boolean passive;
	public int state;

	public Actor(int type, int x, int y, int radius)
	{
		this.type = type;
		this.x = x;
		this.y = y;
		this.radius = radius;
	}

	public int getCenterX()
	{
		return x;
	}

	public int getCenterY()
	{
		// y is the feet, so the centre sits half the height above it: height 26 gives y - 13.
		return y - (height >> 1);
	}

	// Jolts the actor sideways, by a tenth of n, the other way each time
	public void shake(int n)
	{
		// The move is n / 10, truncated: shake(25) moves 2 pixels, and anything under 10 moves
		// none.
		x += shakeSide * (n / 10);
		shakeSide = -shakeSide;
	}

	public void setPath(int[] points)
	{
		path = points;
		// A new path is always walked from its first pair.
		pathIndex = 0;
	}

	public void clearPath()
	{
		path = null;
	}

	// One step towards the next point of the path; the path is dropped at its end
	public void followPath()
	{
		if (path == null)
			return;
		int dx = path[pathIndex] - x;
		int dy = path[pathIndex + 1] - y;
		// Each axis moves at most 2 pixels per call, so crossing a 16 pixel tile takes 8 calls.
		x += Math.max(-2, Math.min(2, dx));
		y += Math.max(-2, Math.min(2, dy));
		if (Math.abs(dx) <= 2 && Math.abs(dy) <= 2)
		{
			pathIndex += 2;
			if (pathIndex >= path.length)
				path = null;
		}
	}
}
