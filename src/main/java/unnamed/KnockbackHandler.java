package unnamed;

/**
 * Keeps recoverTimer: while an actor is in the air, and for 30 ticks after it lands, every plain
 * hit knocks it down again. A negative timer, after a respawn, counts up to 0 first.
 */
public final class KnockbackHandler
{
	public final void apply(Actor actor)
	{
		if (actor.recoverTimer < 0)
			actor.recoverTimer++;
		else if (actor.z > 0 || !actor.grounded)
			actor.recoverTimer = 30;
		else if (actor.recoverTimer > 0)
			actor.recoverTimer--;
	}
}
