package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One sound resource on an MMAPI player. Where no player can be opened the calls do nothing, so
 * the game goes on without sound.
 */
public final class SoundPlayer
{
	private Player	player;
	public boolean	loop	= false;
	public int		volume	= 100;

	public SoundPlayer(String path, String type)
	{
		try
		{
			this.player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(path), type);
			this.player.realize();
		}
		catch (Throwable e)
		{
			this.player = null;
		}
	}

	public final void setLoop(boolean loop)
	{
		this.loop = loop;
	}

	/** 0 to 100. */
	public final void setVolume(int volume)
	{
		this.volume = volume;
		try
		{
			VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
			control.setLevel(volume);
		}
		catch (Throwable e)
		{
		}
	}

	/** Plays count times, or without end when set to loop. */
	public final void play(int count)
	{
		try
		{
			this.player.setLoopCount(this.loop ? -1 : count);
			this.player.start();
		}
		catch (Throwable e)
		{
		}
	}

	public final void stop()
	{
		try
		{
			this.player.close();
		}
		catch (Throwable e)
		{
		}
		this.player = null;
	}
}
