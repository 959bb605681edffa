package unnamed;

/** Keeps the actor on the floor rows minY to maxY, and lands it when it comes down. */
public final class FloorHandler
{
	public final void handle(Actor actor, int minY, int maxY)
	{
		actor.setWorldY(Math.max(minY, Math.min(actor.worldY, maxY)));
		if (actor.z > 0)
		{
			actor.grounded = false;
			// Stopped in the air by a new action, it falls from where it is.
			if (actor.moveMode < 3)
				actor.launch(0);
		}
		else if (!actor.grounded)
		{
			actor.grounded = true;
			actor.resetMotion(0);
		}
	}
}
