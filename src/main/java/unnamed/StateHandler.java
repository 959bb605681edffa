package unnamed;

/**
 * The player's walk: the world's timer, reset by every arrow key, counts down, and when it runs
 * out the walk ends.
 */
public final class StateHandler
{
	public final void handle(Actor actor, SpriteWorld world)
	{
		if (world.timer > 0 && --world.timer == 0 && actor.action == Actor.WALK)
			actor.setStance(0);
	}
}
