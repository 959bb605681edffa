package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Holds the world still for a number of ticks (short): GameScreen skips its update meanwhile. */
public final class TimerEvent extends Screen
{
	public short ticks;

	public TimerEvent(DataInputStream in) throws IOException
	{
		this.ticks = in.readShort();
	}

	public final void trigger(Game game, SpriteWorld world)
	{
		if (--this.ticks <= 0)
			this.finished = true;
	}
}
