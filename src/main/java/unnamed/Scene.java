package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One scene of the game (menu, title, intro, stage, continue prompt). MainCanvas hands it the keys
 * every frameLimit + 1 loops, updates and paints it every loop, and builds the scene named by
 * getNextState once isFinished is true.
 */
public abstract class Scene
{
	/** Set when the scene has ended; isFinished reads it. */
	public boolean done = false;

	public abstract boolean keyPressed(int keyBits, int keyCode);

	public abstract boolean update();

	public abstract boolean paint(Graphics g);

	public boolean isFinished()
	{
		return this.done;
	}

	public abstract byte getNextState();

	/**
	 * 2 asks a scene to start its music; 10 and 11 tell it that gameState.soundSetting went down or
	 * up, so its players take the new volume.
	 */
	public abstract void applySoundSetting(int code);
}
