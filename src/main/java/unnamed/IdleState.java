package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IdleState extends Screen
{
	public final void onKey(int k, int action)
	{
	}

	public final void tick()
	{
	}

	public final void drawScreen(Graphics g, int x, int y)
	{
	}

	/**
	 * Has no input, update or drawing. Completing it only advances the app.
	 */
	public final void complete(Game app)
	{
		app.advance();
		this.done = true;
	}
}
