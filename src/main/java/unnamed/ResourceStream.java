package unnamed;

import java.io.DataInputStream;

/** A data stream over a resource of the game's jar. */
public final class ResourceStream extends DataInputStream
{
	public ResourceStream(String path)
	{
		super(ResourceStream.class.getResourceAsStream(path));
	}
}
