/*
 * Holds six layout values read from a stream and passes them unchanged to Actor.setPlacement in
 * applyTo.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Placement
{
	public byte		kind	= 0;
	public byte		mode	= 1;
	public short	offsetX	= 0;
	public short	offsetY	= 1;
	public short	width	= 0;
	public short	height	= 0;

	public Placement(DataInputStream dis)
	{
		this.readFields(dis);
	}

	/**
	 * Reads two bytes then four shorts, ten bytes in all. If reading fails partway, the fields not
	 * yet read keep their defaults, such as mode 1 and offsetY 1.
	 */
	private void readFields(DataInputStream dis)
	{
		try
		{
			this.kind = dis.readByte();
			this.mode = dis.readByte();
			this.offsetX = dis.readShort();
			this.offsetY = dis.readShort();
			this.width = dis.readShort();
			this.height = dis.readShort();
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
		}
	}

	public final void applyTo(Actor actor)
	{
		actor.setPlacement(
				this.kind,
				this.mode,
				this.offsetX,
				this.offsetY,
				this.width,
				this.height);
	}
}
