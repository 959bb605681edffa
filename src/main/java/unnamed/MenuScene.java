/*
 * Turns key deliveries into new presses, moves a wrapping cursor over four items, and on fire lets
 * choose write the new or loaded game into gameState. finish stops the title music, which the
 * constructor starts at the stored sound setting, and marks the scene done. paint redraws the list
 * each frame from cursor, noSave and the sound setting.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main menu, where the game starts: new game, continue from the save, sound setting and exit.
 */
public final class MenuScene extends Scene
{
	private static final String[] ITEMS = { "New game", "Continue", "Sound", "Exit" };
	private static final int ITEM_NEW = 0;
	private static final int ITEM_CONTINUE = 1;
	private static final int ITEM_SOUND = 2;
	private static final int ITEM_EXIT = 3;
	
	private GameState gameState;
	private SoundPlayer music;
	
	private int cursor = 0;
	private boolean noSave = false;
	private byte nextState = 1;
	
	// Key bits of the last delivery. Starting with all set, keys still held from the previous
	// scene count only once released and pressed again.
	private int lastKeyBits = ~0;

	public MenuScene(Graphics g, GameState gameState)
	{
		this.gameState = gameState;
		
		this.music = new SoundPlayer("/sounds/title.mid", "audio/midi");
		this.music.setLoop(true);
		this.music.setVolume(gameState.soundSetting);
		this.music.play(1);
	}
	
	public final boolean keyPressed(int keyBits, int keyCode)
	{
		// Once a choice has ended the scene, later keys are dropped, so nextState cannot change
		// before the next scene is built.
		if (this.done)
		{ return false; }
		
		// getKeyStates reports held keys on every delivery, so only new presses act.
		int pressed = keyBits & ~this.lastKeyBits;
		this.lastKeyBits = keyBits;
		
		// Volume keys are matched on keyCode, not on new-press bits, and are tested first, so a
		// delivery carrying one of them ignores the arrows and fire.
		if (keyCode == GameConfig.keyVolumeDown)
		{ this.gameState.changeSound(-20); } else
		if (keyCode == GameConfig.keyVolumeUp)
		{ this.gameState.changeSound(20); } else
		if ((pressed & GameCanvas.UP_PRESSED) != 0)
		{
			// Wraps around: up from New game (0) lands on Exit (3). Moving also clears the No
			// saved game line.
			this.cursor--;
			if (this.cursor < 0) { this.cursor = ITEMS.length - 1; }
			this.noSave = false;
		} else
		if ((pressed & GameCanvas.DOWN_PRESSED) != 0)
		{
			this.cursor++;
			if (this.cursor >= ITEMS.length) { this.cursor = 0; }
			this.noSave = false;
		} else
		if ((pressed & GameCanvas.LEFT_PRESSED) != 0)
		{
			// Left and right change the sound only while the cursor is on Sound, by 20 per press.
			if (this.cursor == ITEM_SOUND) { this.gameState.changeSound(-20); }
		} else
		if ((pressed & GameCanvas.RIGHT_PRESSED) != 0)
		{
			if (this.cursor == ITEM_SOUND) { this.gameState.changeSound(20); }
		} else
		if ((pressed & GameCanvas.FIRE_PRESSED) != 0 || keyCode == GameConfig.leftSoftKey)
		{ this.choose(); }
		
		return false;
	}
	
	private void choose()
	{
		switch (this.cursor)
		{
			case ITEM_NEW:
			{
				// A new game starts at the first stage with no carried actor and level 1, then
				// goes to state 6.
				this.gameState.stage = 0;
				this.gameState.savedActor = null;
				this.gameState.savedLevel = 1;
				this.gameState.continueFlag = false;
				this.finish((byte) 6);
				return;
			}
			case ITEM_CONTINUE:
			{
				// A failed load leaves done unset, so the menu stays open with the message shown.
				// After a good load, the stage is tested against the stage count before bossStages
				// is read, so that array is never indexed past its end.
				if (!this.gameState.load())
				{ this.noSave = true; return; }
				
				// A stage past the last one has no file; the intro shows the ending for it.
				if (this.gameState.stage >= GameConfig.stagePaths.length || GameConfig.bossStages[this.gameState.stage])
				{ this.finish((byte) 5); } else
				{ this.finish((byte) 6); }
				return;
			}
			case ITEM_EXIT:
			{ this.finish((byte) 50); return; }
			default:
			{ return; }
		}
	}
	
	private void finish(byte state)
	{
		// Music stops before the scene is left. nextState is set before done, so it is ready once
		// the scene reads as finished.
		this.music.stop();
		this.nextState = state;
		this.done = true;
	}
	
	public final boolean update()
	{
		return false;
	}
	
	public final boolean paint(Graphics g)
	{
		Font font = Font.getDefaultFont();
		int lineHeight = font.getHeight() + 4;
		int x = this.gameState.offsetX;
		int y = this.gameState.offsetY;
		
		g.setClip(0, 0, this.gameState.screenWidth, this.gameState.screenHeight);
		g.setFont(font);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.gameState.screenWidth, this.gameState.screenHeight);
		
		int top = y + 80;
		for (int i = 0; i < ITEMS.length; i++)
		{
			String text = ITEMS[i];
			if (i == ITEM_SOUND)
			{ text = text + ": " + this.gameState.soundSetting; }
			
			if (i == this.cursor)
			{ g.setColor(255, 255, 0);
			  text = "> " + text + " <"; } else
			{ g.setColor(255, 255, 255); }
			
			g.drawString(text, x + 120, top + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
		
		if (this.noSave)
		{
			g.setColor(255, 255, 255);
			g.drawString("No saved game", x + 120, top + (ITEMS.length + 1) * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
		
		MainCanvas.requestFlush();
		return false;
	}
	
	public final byte getNextState() { return this.nextState; }
	
	public final void applySoundSetting(int code)
	{
		switch (code)
		{
			// Code 2 is not handled because the constructor has already started the music.
			case 10:
			case 11:
			{ this.music.setVolume(this.gameState.soundSetting);
			  return; }
			default:
			{ return; }
		}
	}
}
