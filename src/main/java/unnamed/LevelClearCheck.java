/*
 * Marks itself finished once the world's enemy and ally lists are both empty; its key, update and
 * paint handlers do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * LevelClearCheck
 */
public final class LevelClearCheck extends Screen
{
	public final void onKey(int keyBits, int keyCode) {}
	
	public final void update() {}
    
    public final void paint(Graphics g, int offsetX, int offsetY) {}
	
	// Methods
    public final void checkClear(SpriteWorld world)
	{
		if (world.enemyList.size() == 0 && world.allyList.size() == 0)
		{ finished = true; }
	}
}
