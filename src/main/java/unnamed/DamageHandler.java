package unnamed;

/**
 * Keeps health and energy within their maxima, which an item can overfill.
 */
public final class DamageHandler
{
	public final void apply(Actor actor)
	{
		if (actor.health > actor.maxHealth)
			actor.health = actor.maxHealth;
		if (actor.energy > actor.maxEnergy)
			actor.energy = actor.maxEnergy;
	}
}
