package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Shown before a boss stage, or as the ending once the last stage is cleared.
 */
public final class IntroScene extends Scene
{
	private GameState gameState;
	private boolean ending;
	private String[] lines;
	
	// Starting with all bits set, a fire key still held from the stage is ignored until released.
	private int lastKeyBits = ~0;

	public IntroScene(Graphics g, GameState gameState)
	{
		this.gameState = gameState;
		this.ending = gameState.stage >= GameConfig.stagePaths.length;
		
		if (this.ending)
		{
			this.lines = new String[] { "All stages cleared", "", "The streets are safe again.", "Thank you for playing!" };
		} else
		{
			this.lines = new String[] { "Stage " + (gameState.stage + 1), "", "The boss waits ahead.", "Get ready!" };
		}
	}
	
	public final boolean keyPressed(int keyBits, int keyCode)
	{
		int pressed = keyBits & ~this.lastKeyBits;
		this.lastKeyBits = keyBits;
		
		if (this.done)
		{ return false; }
		
		if ((pressed & GameCanvas.FIRE_PRESSED) != 0)
		{
			if (this.ending)
			{
				this.gameState.stage = 0;
				this.gameState.savedActor = null;
			}
			this.done = true;
		}
		
		return false;
	}
	
	public final boolean update()
	{
		return false;
	}
	
	public final boolean paint(Graphics g)
	{
		Font font = Font.getDefaultFont();
		int lineHeight = font.getHeight() + 4;
		int x = this.gameState.offsetX + 120;
		int y = this.gameState.offsetY + 80;
		
		g.setClip(0, 0, this.gameState.screenWidth, this.gameState.screenHeight);
		g.setFont(font);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.gameState.screenWidth, this.gameState.screenHeight);
		
		for (int i = 0; i < this.lines.length; i++)
		{
			// The first line is the heading.
			if (i == 0)
			{ g.setColor(255, 255, 0); } else
			{ g.setColor(255, 255, 255); }
			g.drawString(this.lines[i], x, y + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
		
		g.setColor(255, 255, 255);
		g.drawString("Press fire", x, y + (this.lines.length + 2) * lineHeight, Graphics.TOP | Graphics.HCENTER);
		
		MainCanvas.requestFlush();
		return false;
	}
	
	public final byte getNextState()
	{
		if (this.ending)
		{ return 2; }
		return 6;
	}
	
	/** No music in this scene. */
	public final void applySoundSetting(int code) { }
}
