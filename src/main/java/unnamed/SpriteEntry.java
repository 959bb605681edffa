package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A cached sprite: /images/ + key + .png cut into frames side by side, each shown for interval
 * steps of the frame sequence.
 */
public final class SpriteEntry
{
	public String	name;
	public int		age		= 0;
	public Sprite	sprite;

	public SpriteEntry(String key, int frames, int interval)
	{
		this.name = key;
		try
		{
			Image image = Image.createImage("/images/" + key + ".png");
			this.sprite = new Sprite(image, image.getWidth() / frames, image.getHeight());
			int[] sequence = new int[frames * interval];
			for (int i = 0; i < sequence.length; i++)
				sequence[i] = i / interval;
			this.sprite.setFrameSequence(sequence);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
