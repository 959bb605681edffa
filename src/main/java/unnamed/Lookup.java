package unnamed;

/**
 * Motion tables. Headings are 36 steps of 10 degrees: 0 right, 9 down, 18 left, 27 up. Sines and
 * cosines are kept times 1024.
 */
public final class Lookup
{
	private static final int[]	COS	= new int[36];
	private static final int[]	SIN	= new int[36];

	static
	{
		for (int i = 0; i < 36; i++)
		{
			COS[i] = (int) Math.floor(Math.cos(Math.toRadians(i * 10)) * 1024 + 0.5);
			SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i * 10)) * 1024 + 0.5);
		}
	}

	private static int wrap(int heading)
	{
		return ((heading % 36) + 36) % 36;
	}

	/** The heading of a straight move: its step, at any time. */
	public static int headingAt(int headingStep, int moveTime)
	{
		return wrap(headingStep);
	}

	/**
	 * A turning move: from start the heading turns one step a tick, toward the sign of range,
	 * until it has turned range steps. A range of 0 keeps the heading.
	 */
	public static int stepHeading(int heading, int start, int range, int moveTime)
	{
		if (range == 0)
			return heading;
		int turned = Math.min(moveTime, Math.abs(range));
		return wrap(range > 0 ? start + turned : start - turned);
	}

	/** One step of speed pixels along the heading, from start. */
	public final int offsetX(int start, int heading, int speed)
	{
		return start + ((speed * COS[wrap(heading)] + 512) >> 10);
	}

	public final int offsetY(int start, int heading, int speed)
	{
		return start + ((speed * SIN[wrap(heading)] + 512) >> 10);
	}

	/** x of a thrown actor, moveSpeed pixels a tick from startX. */
	public final int linearX(int startX, int launchSpeed, int moveSpeed, int moveTime)
	{
		return startX + moveSpeed * moveTime;
	}

	/** Height of a thrown actor: up at launchSpeed, pulled down by gravity, in quarter pixels. */
	public final int arcZ(int startZ, int launchSpeed, int moveSpeed, int moveTime, int gravity)
	{
		return startZ + (launchSpeed * moveTime - gravity * moveTime * moveTime / 2) / 4;
	}

	/** The heading nearest to the direction of dx, dy. */
	public final int angleFor(short dx, short dy)
	{
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int i = 0; i < 36; i++)
		{
			long dot = (long) dx * COS[i] + (long) dy * SIN[i];
			if (dot > bestDot)
			{
				bestDot = dot;
				best = i;
			}
		}
		return best;
	}
}
