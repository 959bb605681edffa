package unnamed;

import java.util.Random;

/** The game's source of random numbers. */
public final class EffectPool
{
	private final Random random = new Random();

	/** A number from min to max, both ends included. */
	public final int nextInt(int min, int max)
	{
		return min + (this.random.nextInt() >>> 1) % (max - min + 1);
	}
}
