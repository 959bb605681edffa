package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A map event of a stage. GameScreen runs each one in its layer until it is finished, and then
 * removes it; an event that opens a screen stays the active screen, which gets the keys, the
 * updates and the painting, until it is closed.
 */
public abstract class Screen
{
	/** The event has fired and leaves its layer. */
	public boolean finished = false;
	/** The active screen is over. */
	public boolean closed = false;

	public void onKey(int keyBits, int keyCode)
	{
	}

	public void update()
	{
	}

	public void paint(Graphics g, int x, int y)
	{
	}
}
