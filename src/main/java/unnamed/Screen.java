package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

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
	/** Starting with all set, fire still held from the screen before counts only once pressed again. */
	private int lastKeyBits = ~0;

	public void onKey(int keyBits, int keyCode)
	{
	}

	/** Closes the screen on a new press of fire: held keys show up on every delivery. */
	protected final void closeOnFire(int keyBits)
	{
		int pressed = keyBits & ~this.lastKeyBits;
		this.lastKeyBits = keyBits;
		if ((pressed & GameCanvas.FIRE_PRESSED) != 0)
			this.closed = true;
	}

	public void update()
	{
	}

	public void paint(Graphics g, int x, int y)
	{
	}
}
