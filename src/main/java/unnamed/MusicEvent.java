package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** Starts the stage music (UTF path, UTF content type) in a loop, stopping the one before. */
public final class MusicEvent extends Screen
{
	public String	path;
	public String	type;

	public MusicEvent(DataInputStream in) throws IOException
	{
		this.path = in.readUTF();
		this.type = in.readUTF();
	}

	public final SoundPlayer play(SoundPlayer playing, int soundSetting)
	{
		if (playing != null)
			playing.stop();
		SoundPlayer music = new SoundPlayer(this.path, this.type);
		music.setLoop(true);
		music.setVolume(soundSetting);
		music.play(1);
		this.finished = true;
		return music;
	}
}
