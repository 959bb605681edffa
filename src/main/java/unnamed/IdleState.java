package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IdleState extends Screen
{
	public final void onKey(int k, int action)
	{
	}

	public final void update()
	{
	}

	public final void paint(Graphics g, int x, int y)
	{
	}

	/**
	 * Has no input, update or drawing. Completing it only advances the app.
	 */
	public final void complete(Game app)
	{
		app.advance();
		this.finished = true;
	}
}
