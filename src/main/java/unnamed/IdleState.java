package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IdleState extends Screen
{
	public final void onKey(int keyBits, int keyCode)
	{
	}

	public final void update()
	{
	}

	public final void paint(Graphics g, int x, int y)
	{
	}

	/**
	 * Has no input, update or drawing. Completing it only advances the game.
	 */
	public final void complete(Game game)
	{
		game.advance();
		this.finished = true;
	}
}
