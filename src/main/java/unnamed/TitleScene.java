package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Title screen shown when a game has ended. Fire or a soft key goes back to the menu.
 */
public final class TitleScene extends Scene
{
	private GameState gameState;
	private SoundPlayer music = null;
	
	// Starting with all bits set, a fire key still held from the game is ignored until released.
	private int lastKeyBits = ~0;

	public TitleScene(Graphics g, GameState gameState)
	{
		this.gameState = gameState;
	}
	
	public final boolean keyPressed(int keyBits, int keyCode)
	{
		int pressed = keyBits & ~this.lastKeyBits;
		this.lastKeyBits = keyBits;
		
		if (this.done)
		{ return false; }
		
		if ((pressed & GameCanvas.FIRE_PRESSED) != 0 ||
			keyCode == GameConfig.leftSoftKey ||
			keyCode == GameConfig.rightSoftKey)
		{
			if (this.music != null)
			{ this.music.stop(); }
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
		int x = this.gameState.offsetX + 120;
		int y = this.gameState.offsetY;
		
		g.setClip(0, 0, this.gameState.screenWidth, this.gameState.screenHeight);
		g.setFont(font);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.gameState.screenWidth, this.gameState.screenHeight);
		
		g.setColor(255, 255, 0);
		g.drawString("BRAWLER", x, y + 100, Graphics.TOP | Graphics.HCENTER);
		g.setColor(255, 255, 255);
		g.drawString("Press fire", x, y + 160, Graphics.TOP | Graphics.HCENTER);
		
		MainCanvas.requestFlush();
		return false;
	}
	
	public final byte getNextState() { return 1; }
	
	/**
	 * 2 starts the music, 10 and 11 reapply gameState.soundSetting to it.
	 */
	public final void applySoundSetting(int code)
	{
		switch (code)
		{
			case 2:
			{
				if (this.music == null)
				{
					this.music = new SoundPlayer("/sounds/title.mid", "audio/midi");
					this.music.setLoop(true);
					this.music.setVolume(this.gameState.soundSetting);
					this.music.play(1);
				}
				return;
			}
			case 10:
			case 11:
			{
				if (this.music != null)
				{ this.music.setVolume(this.gameState.soundSetting); }
				return;
			}
			default:
			{ return; }
		}
	}
}
