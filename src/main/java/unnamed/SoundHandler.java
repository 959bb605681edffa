package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Plays the actor's sound (a wave under /sounds/) whenever it loses health. */
public final class SoundHandler
{
	public String		path;
	public SoundPlayer	sound;
	private int			lastHealth	= -1;

	public SoundHandler(DataInputStream in) throws IOException
	{
		this.path = in.readUTF();
	}

	public final void play(Actor actor)
	{
		if (this.lastHealth >= 0 && actor.health < this.lastHealth)
		{
			if (this.sound == null)
				this.sound = new SoundPlayer(this.path, "audio/x-wav");
			this.sound.play(1);
		}
		this.lastHealth = actor.health;
	}
}
