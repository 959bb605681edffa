package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Places a prop in the stage: UTF image under /images/, short world x and y, byte layer (0 behind
 * the actors, 1 over the floor, 2 in front of the actors).
 */
public final class SpriteEvent extends Screen
{
	public String	image;
	public short	x;
	public short	y;
	public byte		layer;

	public SpriteEvent(DataInputStream in) throws IOException
	{
		this.image = in.readUTF();
		this.x = in.readShort();
		this.y = in.readShort();
		this.layer = in.readByte();
	}

	public final void apply(Game game)
	{
		try
		{
			game.addProp(new Sprite(Image.createImage("/images/" + this.image + ".png")), this.x, this.y, this.layer);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		this.finished = true;
	}
}
