package unnamed;

/** Turns experience into levels: each threshold reached raises the level and the stats. */
public final class ScoreHandler
{
	public static void add(Actor actor)
	{
		while (actor.nextExperience > 0 && actor.experience >= actor.nextExperience)
		{
			actor.experience -= actor.nextExperience;
			actor.level++;
			actor.resetStats();
		}
	}
}
