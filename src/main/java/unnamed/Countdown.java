/*
 * Lowers an actor's delay by one per call, never leaving it below zero.
 */
package unnamed;

public final class Countdown
{
	public static void decrement(Actor a)
	{
		if (a.delay-- <= 0)
			a.delay = 0;
	}
}
