/*
 * Its only work is checkClear, which calls game.finishLevel and sets finished once the world's
 * enemy and ally lists are both empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClearCheckState extends Screen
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

	public final void checkClear(Game game, SpriteWorld world)
	{
		if (world.enemyList.size() == 0 && world.allyList.size() == 0)
		{
			game.finishLevel();
			this.finished = true;
		}
	}
}
