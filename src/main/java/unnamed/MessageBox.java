package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The pause box of a stage: the player's stats, the sound setting and the choice between going on
 * and quitting. Fire closes it with result 2 and the choice kept; the cancel key closes it with
 * result 1. The volume keys move the sound setting, as in the menu.
 */
public final class MessageBox
{
	private static final String[] CHOICES = { "Continue", "Quit" };
	private static final int WIDTH = 180;
	/** Least height; a larger font makes the box taller. */
	private static final int HEIGHT = 130;
	
	public boolean active = false;
	/** -1 while open, 1 when cancelled, 2 when a choice was made. */
	public int result = -1;
	/** 0 continue, 1 quit. */
	public int choice = 0;
	
	private GameState gameState;
	
	private int x;
	private int y;
	
	private int lastKeyBits = 0;
	
	// Player stats kept by show
	private int level, health, maxHealth, energy, maxEnergy;
	private int experience, nextExperience, attack, defense, lives, bombs, gold;

	public MessageBox(Graphics g, GameState gameState)
	{
		this.gameState = gameState;
	}
	
	/**
	 * x and y are the top-left corner in play-area coordinates.
	 */
	public final void open(short kind, short choice, int result, int lastKey, int scrollX, int scrollY, int x, int y)
	{
		this.choice = choice;
		this.result = result;
		this.x = x;
		this.y = y;
		this.lastKeyBits = 0;
		this.active = true;
	}
	
	public final void handleKey(int keyBits, int keyCode)
	{
		if (!this.active)
		{ return; }
		
		// Held keys show up on every delivery, so only new presses act.
		int pressed = keyBits & ~this.lastKeyBits;
		this.lastKeyBits = keyBits;
		
		if (keyCode == GameConfig.keyCancel)
		{ this.close(1); } else
		if (keyCode == GameConfig.keyVolumeDown)
		{ this.gameState.changeSound(-20); } else
		if (keyCode == GameConfig.keyVolumeUp)
		{ this.gameState.changeSound(20); } else
		if ((pressed & (GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED)) != 0)
		{
			this.choice--;
			if (this.choice < 0) { this.choice = CHOICES.length - 1; }
		} else
		if ((pressed & (GameCanvas.DOWN_PRESSED | GameCanvas.RIGHT_PRESSED)) != 0)
		{
			this.choice++;
			if (this.choice >= CHOICES.length) { this.choice = 0; }
		} else
		if ((pressed & GameCanvas.FIRE_PRESSED) != 0)
		{ this.close(2); }
	}
	
	private void close(int result)
	{
		this.result = result;
		this.active = false;
	}
	
	public final void show(Actor player)
	{
		this.level = player.level;
		this.health = player.health;
		this.maxHealth = player.maxHealth;
		this.energy = player.energy;
		this.maxEnergy = player.maxEnergy;
		this.experience = player.experience;
		this.nextExperience = player.nextExperience;
		this.attack = player.attack;
		this.defense = player.defense;
		this.lives = player.lives;
		this.bombs = player.bombs;
		this.gold = player.gold;
	}
	
	public final void paint(Graphics g)
	{
		Font font = Font.getDefaultFont();
		int lineHeight = font.getHeight();
		int left = this.gameState.offsetX + this.x;
		int top = this.gameState.offsetY + this.y;
		// Eight text lines and the gaps between them
		int height = Math.max(HEIGHT, 8 * lineHeight + 12);
		
		// The stage's dialogs draw with the font left on g, so it is put back afterwards.
		Font previousFont = g.getFont();
		
		g.setClip(0, 0, this.gameState.screenWidth, this.gameState.screenHeight);
		g.setFont(font);
		
		// Box and border
		g.setColor(0, 0, 0);
		g.fillRect(left, top, WIDTH, height);
		g.setColor(255, 255, 255);
		g.drawRect(left, top, WIDTH - 1, height - 1);
		
		int textX = left + 8;
		int textY = top + 4;
		
		g.setColor(255, 255, 0);
		g.drawString("PAUSE", left + WIDTH / 2, textY, Graphics.TOP | Graphics.HCENTER);
		textY += lineHeight + 2;
		
		// Stats in two columns
		int rightX = left + WIDTH / 2 + 4;
		g.setColor(255, 255, 255);
		g.drawString("Level " + this.level, textX, textY, Graphics.TOP | Graphics.LEFT);
		g.drawString("Lives " + this.lives, rightX, textY, Graphics.TOP | Graphics.LEFT);
		textY += lineHeight;
		g.drawString("HP " + this.health + "/" + this.maxHealth, textX, textY, Graphics.TOP | Graphics.LEFT);
		g.drawString("EN " + this.energy + "/" + this.maxEnergy, rightX, textY, Graphics.TOP | Graphics.LEFT);
		textY += lineHeight;
		// Experience takes a whole line: its numbers grow by 100 a level.
		g.drawString("EXP " + this.experience + "/" + this.nextExperience, textX, textY, Graphics.TOP | Graphics.LEFT);
		textY += lineHeight;
		g.drawString("ATK " + this.attack, textX, textY, Graphics.TOP | Graphics.LEFT);
		g.drawString("DEF " + this.defense, rightX, textY, Graphics.TOP | Graphics.LEFT);
		textY += lineHeight;
		g.drawString("Bombs " + this.bombs, textX, textY, Graphics.TOP | Graphics.LEFT);
		g.drawString("Gold " + this.gold, rightX, textY, Graphics.TOP | Graphics.LEFT);
		textY += lineHeight;
		g.drawString("Sound " + this.gameState.soundSetting, textX, textY, Graphics.TOP | Graphics.LEFT);
		textY += lineHeight + 2;
		
		// Choices side by side, the current one on a filled bar
		int half = (WIDTH - 16) / 2;
		for (int i = 0; i < CHOICES.length; i++)
		{
			int cx = textX + i * half;
			if (i == this.choice)
			{
				g.setColor(80, 80, 80);
				g.fillRect(cx, textY, half - 4, lineHeight);
				g.setColor(255, 255, 0);
			} else
			{ g.setColor(255, 255, 255); }
			g.drawString(CHOICES[i], cx + (half - 4) / 2, textY, Graphics.TOP | Graphics.HCENTER);
		}
		
		g.setFont(previousFont);
		MainCanvas.requestFlush();
	}
}
