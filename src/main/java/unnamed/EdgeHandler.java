package unnamed;

/**
 * Stops an actor that walks or is thrown out past the screen edges minX and maxX. One coming in
 * from outside, toward the middle, goes on.
 */
public final class EdgeHandler
{
	public final void handle(Actor actor, int minX, int maxX)
	{
		int direction;
		if (actor.moveMode == 3 || actor.moveMode == 4)
			direction = actor.moveSpeed;
		else if (actor.moveMode == 0 || actor.heading % 18 == 9)
			direction = 0;
		else
			direction = actor.heading > 9 && actor.heading < 27 ? -1 : 1;

		if ((actor.screenX <= minX && direction < 0) || (actor.screenX >= maxX && direction > 0))
		{
			if (actor.moveMode == 3 || actor.moveMode == 4)
			{
				// A thrown actor stops drifting but still falls.
				actor.startX = actor.worldX;
				actor.moveSpeed = 0;
			}
			else
				actor.resetMotion(0);
		}
	}
}
