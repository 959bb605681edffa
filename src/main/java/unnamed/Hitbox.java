package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The box of one sprite frame, relative to the frame's top left corner. attackType 1 never hits,
 * 2 to 7 deal damage and 4 to 7 also launch; guardType 1 cannot be touched, 3 halves the damage
 * and 4 is armour. The box hits actors whose hitLayer shares a bit with targetMask.
 */
public final class Hitbox
{
	public byte		attackType	= 1;
	public byte		guardType	= 0;
	public short	offsetX;
	public short	offsetY;
	public short	width;
	public short	height;
	public byte		targetMask;

	/** Reads attack type, guard type, target mask, then x, y, width and height as shorts. */
	public Hitbox(DataInputStream in) throws IOException
	{
		this.attackType = in.readByte();
		this.guardType = in.readByte();
		this.targetMask = in.readByte();
		this.offsetX = in.readShort();
		this.offsetY = in.readShort();
		this.width = in.readShort();
		this.height = in.readShort();
	}

	public final int centerX()
	{
		return this.offsetX + this.width / 2;
	}

	public final int centerY()
	{
		return this.offsetY + this.height / 2;
	}
}
