package unnamed;

/** The stage is cleared: GameScreen carries the player on, saves and goes to the next stage. */
public final class SaveEvent extends Screen
{
	public final void save()
	{
		this.finished = true;
	}
}
