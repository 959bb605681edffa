/*
 * Shows a two-option continue prompt between fades, driven by the phase byte that paint,
 * keyPressed and update all read. The constructor starts in phase 21, a fade in from black that
 * hands over to phase 1. In phase 1, left and right toggle the selection, and fire records the
 * choice in gameState.continueFlag and outcome and starts the black fade, phase 23, which hands
 * over to phase 6. update sees phase 6, stops the music and sets finished; callers then read
 * getNextState, which gives 6 when selection 1 was confirmed and 2 otherwise.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Continue prompt
 */
public final class ContinueScreen extends Scene
{
	public Image fadeWhite;
	public Image fadeBlack;
	public SoundPlayer music;
	
	private Scene subScene = null;
	private GameState gameState = null;
	
	private LayerManager layers;
	private Sprite againSprite;
	private Sprite continueSprite;
	private Sprite choiceSprite;
	
	/**
	 * Highlighted option, 0 or 1; it starts at 0, so confirming without moving gives outcome 2.
	 */
	private short selection = 0;
	
	private boolean finished = false;
	/**
	 * Shared by every fade phase; each fade counts it up through advanceTimer and switches to
	 * nextPhase when it wraps to 0, so it must be 0 when a fade starts.
	 */
	private int timer;
	
	private byte phase = 0;
	private byte nextPhase = 0;
	/**
	 * Returned by getNextState; stays 0 until a choice is confirmed.
	 */
	private byte outcome = 0;

    public ContinueScreen(GameState gameState)
	{
        this.gameState = gameState;
        
        timer = 0;
        phase = 21;
        nextPhase = 1;
        
        layers = new LayerManager();
        layers.setViewWindow(0, 0, 240, 274);
		
        loadAssets();
    }
    
    private void loadAssets()
	{
		try {
			// Sound and image
			music = new SoundPlayer("/sounds/continue.mid", "audio/midi");
			
			fadeWhite = Image.createImage("/images/alpha_w.png");
			fadeBlack = Image.createImage("/images/alpha_b.png");
			
			// again
			Image imgAgain = Image.createImage("/images/again.png");
			againSprite = new Sprite(imgAgain, imgAgain.getWidth(), imgAgain.getHeight());
			
			// continue
			Image imgContinue = Image.createImage("/images/continue_w.png");
			continueSprite = new Sprite(imgContinue, imgContinue.getWidth(), imgContinue.getHeight());
			
			// yes / no choice
			Image imgChoice = Image.createImage("/images/yn.png");
			// Half width and half height cut yn.png into a two by two grid, giving frames 0 to 3
			// for paint.
			choiceSprite = new Sprite(imgChoice, imgChoice.getWidth() / 2, imgChoice.getHeight() / 2);
        } catch (IOException e) { System.err.println("Failed loading images! 1"); }

        // Add again
        layers.append(againSprite);
		
        // Position
        againSprite.setPosition(0, (274 - againSprite.getHeight()) / 2);
        // Only againSprite is in the layer manager; continueSprite is painted by hand in phase 1,
        // so it needs its own position.
        continueSprite.setPosition(GameConfig.continuePos[0], GameConfig.continuePos[1]);

        // Start music
        music.setLoop(false);
        music.setVolume(gameState.soundSetting);
        music.play(1);
    }
	
	public final boolean keyPressed(int keyBits, int keyCode)
	{
		if ((keyBits & GameCanvas.UP_PRESSED) != 0 ||
			(keyBits & GameCanvas.DOWN_PRESSED) != 0)
		{
			// Up and down leave the selection unchanged
		} else
		if ((keyBits & GameCanvas.LEFT_PRESSED) != 0)
		{
			// Selection moves only in phase 1; with two options, left from 0 wraps to 1 and right
			// from 1 wraps to 0.
			if (phase == 1)
			{
				selection--;
				if (selection < 0) { selection = 1; }
			}
		} else
		if ((keyBits & GameCanvas.RIGHT_PRESSED) != 0)
		{
			if (phase == 1)
			{
				selection++;
				if (selection > 1) { selection = 0; }
			}
		} else
		if ((keyBits & GameCanvas.FIRE_PRESSED) != 0)
		{
			if (phase == 1)
			{
				// Resetting the timer starts the black fade from its first frame; five paints
				// later phase becomes 6 and update ends the scene.
				timer = 0;
				phase = 23;
				nextPhase = 6;
				
				if (selection == 1)
				{ gameState.continueFlag = true;
				  outcome = 6; } else
				{ gameState.continueFlag = false;
				  outcome = 2; }
			}
		}
		
		return false;
	}
	
	public final boolean update()
	{
		if (phase == 6)
		{ this.finishPrompt(); }
		
		return false;
	}
	
	public final boolean paint(Graphics g)
	{
		if (subScene != null)
		{ subScene.paint(g); } else
		if (phase == 22)
		{
			// Layers are painted only on a fade's first frame; later frames draw just the overlay.
			if (timer == 0)
			{ layers.paint(g, gameState.offsetX, gameState.offsetY); }
			
			// White Effect
			g.drawImage(fadeWhite, 0, 0, Graphics.TOP | Graphics.LEFT);
			MainCanvas.requestFlush();
			
			// Advance fade
			timer = advanceTimer(timer, 8);
			if (timer == 0) { phase = nextPhase; }
		} else
		if (phase == 23)
		{
			if (timer == 0)
			{ layers.paint(g, gameState.offsetX, gameState.offsetY); }
			
			// Black Effect
			g.drawImage(fadeBlack, 0, 0, Graphics.TOP | Graphics.LEFT);
			MainCanvas.requestFlush();
			
			// Advance fade
			timer = advanceTimer(timer, 5);
			if (timer == 0) { phase = nextPhase; }
		} else
		if (phase == 20)
		{
			layers.paint(g, gameState.offsetX, gameState.offsetY);
			
            // The overlay is drawn 5 - timer times: five at timer 0, one at timer 4, none at timer
            // 5, so the darkening lifts over six frames before nextPhase takes over.
            for (int i = 6 - timer; i > 1; i--)
			{ g.drawImage(fadeWhite, 0, 0, Graphics.TOP | Graphics.LEFT); }
			
			// Advance fade
			timer = advanceTimer(timer, 6);
			MainCanvas.requestFlush();
			
			if (timer == 0) { phase = nextPhase; }
		}  else
		if (phase == 21)
		{
			layers.paint(g, gameState.offsetX, gameState.offsetY);
			
            for (int i = 6 - timer; i > 1; i--)
			{ g.drawImage(fadeBlack, 0, 0, Graphics.TOP | Graphics.LEFT); }
			
			// Advance fade
			timer = advanceTimer(timer, 6);
			MainCanvas.requestFlush();
			
			if (timer == 0) { phase = nextPhase; }
		} else
		if (phase == 1)
		{
			layers.paint(g, gameState.offsetX, gameState.offsetY);
			
			// Continue
			continueSprite.paint(g);

            // Selection
            choiceSprite.setPosition(continueSprite.getX() + 15, continueSprite.getY() + continueSprite.getHeight() + 5);
            
            // The option at x + 15 takes frame 2 when selection is 1, and the one at x + 50 takes
            // frame 3 when selection is 0, else frames 0 and 1, so exactly one option shows its
            // alternate frame.
            if (selection == 1)
			{ choiceSprite.setFrame(2); } else
			{ choiceSprite.setFrame(0); }
			choiceSprite.paint(g);

            choiceSprite.setPosition(continueSprite.getX() + 50, continueSprite.getY() + continueSprite.getHeight() + 5);
            
            if (selection == 0)
			{ choiceSprite.setFrame(3); } else
			{ choiceSprite.setFrame(1); }
			choiceSprite.paint(g);
			
			MainCanvas.requestFlush();
		}
		
		return false;
	}
	
	private void finishPrompt()
	{
		this.finished = true;
		music.stop();
	}
	
	public final boolean isFinished() { return this.finished; }
	public final byte getNextState() { return this.outcome; }
	
	public final void applySoundSetting(int code)
	{
		switch (code)
		{
			case 10:
			case 11:
			{ this.music.setVolume(gameState.soundSetting);
			  return; }
			default:
			{ return; }
		}
	}
	
	// Methods
	private static short advanceTimer(int timer, int max)
	{
		// With max 5 the sequence from 0 is 1, 2, 3, 4, 0, so a fade lasts max paints.
		timer += 1;
		if (timer >= max) { timer = 0; }
		return (short) timer;
	}
}
