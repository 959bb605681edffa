/*
 * Runs one stage of play: the constructor loads the stage map, builds the player in a SpriteWorld
 * from gameState and loads the HUD images, after which update, keyPressed and paint route by
 * state. In STATE_GAME each tick runs the map's event layers, scrolls to the player and advances
 * the world, and paint composes map, actors, bars and HUD offscreen before one blit. An event that
 * becomes the active screen takes keys, updates and painting until it closes, and an open message
 * box preempts everything. Reaching STATE_SAVE ends the screen on the next update, with nextState
 * telling the caller where to go.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends Scene
{
	/**
	 * Canvas graphics handed to world.update each tick; paint itself draws to the Graphics it
	 * receives.
	 */
	private Graphics graphics = null;
	private GameState gameState;
	/**
	 * When set, it receives game keys before the active screen or the player.
	 */
	private Scene subScene = null;
	private MessageBox messageBox;
	
	private SpriteWorld world;
	private Game game;
	public EffectPool random;
	
	/**
	 * After construction, state only ever holds STATE_PLAY, STATE_GAME or STATE_SAVE; the other
	 * values serve as nextState, which getNextState passes to the caller.
	 */
	private static final byte STATE_INTRO = 0;
	private static final byte STATE_PLAY = 2;
	private static final byte STATE_GAME = 3;
	private static final byte STATE_BOSS = 5;
	private static final byte STATE_SAVE = 6;
	private static final byte STATE_GAMEOVER = 7;
	
	private byte state = STATE_INTRO;
	private byte nextState = STATE_INTRO;
	
	// Screen
	private Image offscreen;
	/**
	 * Drawing surface of the 240 by 274 offscreen image; everything in STATE_GAME is composed
	 * here, then blitted in one drawImage.
	 */
	public Graphics offGraphics;
	/**
	 * Event currently in control; while non-null it gets keys, update and paint instead of the
	 * world.
	 */
	private Screen screen;
	
	// Interface
	private Sprite nameSprite;
	private Sprite lifeBarSprite;
	private Sprite lifeSprite;
	private Sprite numberSprite;
	private Sprite levelExpSprite;
	private Sprite iconSprite;
	private Sprite nameTitleSprite;
	private Sprite gameBarSprite;
	private Sprite skeySprite;
	private Sprite skeyWhiteSprite;
	private Font font;
	
	// Sound
	public SoundPlayer soundPlayer;
	
	/**
	 * Events found finished during a layer pass; they are removed from the layer only after the
	 * pass, because the pass indexes up to a count cached at its start.
	 */
	private Vector pendingEvents;
	/**
	 * Set when bars and HUD need repainting; paintGame clears it after painting them, and
	 * world.update only runs while it is false.
	 */
	private boolean redraw = true;

    public GameScreen(Graphics g, GameState gameState)
	{
        this.graphics = g;
        this.gameState = gameState;
        
        this.random = new EffectPool();

        messageBox = new MessageBox(g, gameState);
        
        this.pendingEvents = new Vector();

        // loadStage must run before initBattle, which reads the map's origin, size and lane.
        this.loadStage();
        this.initBattle();
        
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        
		// Setting STATE_PLAY means the first update switches to STATE_GAME, so game keys and game
		// painting start from the second tick.
		this.state = GameScreen.STATE_PLAY;
        this.loadImages();
    }

    private void loadImages()
	{
		try {
			/* Interface */
			Image imgName = Image.createImage("/images/name.png");
			// Frame grids: six name rows, two level/exp rows, three icon columns, ten digit
			// columns used as frames 0 to 9 by drawNumber, five title rows and two white key rows.
			nameSprite = new Sprite(imgName, imgName.getWidth(), imgName.getHeight() / 6);
			
			Image imgLifeBar = Image.createImage("/images/lifeBar.png");
			lifeBarSprite = new Sprite(imgLifeBar, imgLifeBar.getWidth(), imgLifeBar.getHeight());
			
			Image imgLife = Image.createImage("/images/life.png");
			lifeSprite = new Sprite(imgLife, imgLife.getWidth(), imgLife.getHeight());
			
			Image imgLevelExp = Image.createImage("/images/lvex.png");
			levelExpSprite = new Sprite(imgLevelExp, imgLevelExp.getWidth(), imgLevelExp.getHeight() / 2);
			
			Image imgIcon = Image.createImage("/images/icon.png");
			iconSprite = new Sprite(imgIcon, imgIcon.getWidth() / 3, imgIcon.getHeight());
			
			Image imgGameBar = Image.createImage("/images/gameBar.png");
			gameBarSprite = new Sprite(imgGameBar, imgGameBar.getWidth(), imgGameBar.getHeight());
			
			Image imgSkey = Image.createImage("/images/skey.png");
			skeySprite = new Sprite(imgSkey, imgSkey.getWidth(), imgSkey.getHeight());
			
			Image imgNumber = Image.createImage("/images/number.png");
			numberSprite = new Sprite(imgNumber, imgNumber.getWidth() / 10, imgNumber.getHeight());
			
			System.gc();
			
			Image imgNameTitle = Image.createImage("/images/name_title.png");
			nameTitleSprite = new Sprite(imgNameTitle, imgNameTitle.getWidth(), imgNameTitle.getHeight() / 5);
			
			Image imgSkeyWhite = Image.createImage("/images/skey_w.png");
			skeyWhiteSprite = new Sprite(imgSkeyWhite, imgSkeyWhite.getWidth(), imgSkeyWhite.getHeight() / 2);
			
			offscreen = Image.createImage(240, 274);
			offGraphics = offscreen.getGraphics();
			
			System.gc();
        } catch (Exception e) {
			e.printStackTrace();
        }
    }
	
	private void loadStage()
	{
		this.game = new Game();
		
        // The map file is chosen by gameState.stage, so stage has to be a valid index into
        // GameConfig.stagePaths.
        this.game.loadMap(new ResourceStream("/file/" + GameConfig.stagePaths[gameState.stage]));

        this.game.setBounds(GameConfig.viewBounds[0], GameConfig.viewBounds[1], GameConfig.viewBounds[2], GameConfig.viewBounds[3]);
		this.game.setRegion(0, GameConfig.gameAreaY, 240, 80);
	}
	
	private void initBattle()
    {
        this.world = new SpriteWorld();
        // The world viewport mirrors the map origin and size set up in loadStage.
        this.world.setViewport(game.originX, game.originY, game.getWidth(), game.getHeight());
		
        this.world.loadPlayer("/file/role1");
        this.world.currentPlayer.worldX = 90;
        this.world.currentPlayer.worldY = 100;
		
        // The lane is derived from worldX, so worldX has to be set first.
        this.world.currentPlayer.lane = this.game.computeLane(this.world.currentPlayer.worldX);
        // Defaults for a fresh player: 3 lives, 5 bombs and frame 0 for the name plate.
        this.world.currentPlayer.lives = 3;
        this.world.currentPlayer.bombs = 5;
		
        this.world.currentPlayer.frame = 0;
		
		// A saved actor is handed to world.replacePlayer, and a pending continue then resets lives
		// and bombs to 3 and 5 and consumes the flag; without one, the fresh player takes the
		// saved level and resetStats.
		if (gameState.savedActor != null)
		{ this.world.replacePlayer(gameState.savedActor, 0);
			
			if (gameState.continueFlag)
			{
				gameState.continueFlag = false;
				this.world.currentPlayer.lives = 3;
				this.world.currentPlayer.bombs = 5;
			}
		} else
		{
			this.world.currentPlayer.level = gameState.savedLevel;
			this.world.currentPlayer.resetStats();
		}
		
		// Clears the flag on the path without a saved actor too, so a continue is consumed by this
		// setup either way.
		if (gameState.continueFlag)
		{ gameState.continueFlag = false; }
		
		// Every battle starts at full health and energy, whichever path was taken.
		this.world.currentPlayer.health = this.world.currentPlayer.maxHealth;
		this.world.currentPlayer.energy = this.world.currentPlayer.maxEnergy;
	}
	
	public final boolean keyPressed(int keyBits, int keyCode)
	{
		// An open message box takes every key; when it closes with result 2 and choice 1, state
		// becomes STATE_SAVE with nextState STATE_PLAY, so the next update ends this screen.
		if (messageBox.active)
		{
			messageBox.handleKey(keyBits, keyCode);
			
			if (!messageBox.active)
			{
				if (messageBox.result == 2)
				{
					if (messageBox.choice == 1)
					{ this.state = STATE_SAVE;
					  this.nextState = STATE_PLAY; }
				}
			}
			
			return false;
		}
		
		switch (this.state)
		{
			case STATE_INTRO:
			{ return false; }
			case STATE_GAME:
			{ this.handleGameKeys(keyBits, keyCode);
			  return false; }
			default:
			{ return false; }
		}
	}
	
	private void handleGameKeys(int keyBits, int keyCode)
	{
		// Priority is subScene, then the active event screen, then the player. Only one key is
		// handled per call, in the order up, down, left, right, fire, confirm, cancel, and a
		// pressed direction or fire does nothing while the player is locked.
		if (this.subScene != null)
		{ this.subScene.keyPressed(keyBits, keyCode); return; }
		
		if (this.screen != null)
		{ this.screen.onKey(keyBits, keyCode); return; }
		
		if ((keyBits & GameCanvas.UP_PRESSED) != 0)
		{
			if (!world.currentPlayer.locked)
			{
				world.resetTimer();
				world.currentPlayer.setState(0);
				world.currentPlayer.play(3, 1, 27);
				return;
			}
		} else
		if ((keyBits & GameCanvas.DOWN_PRESSED) != 0)
		{
			if (!world.currentPlayer.locked)
			{
				world.resetTimer();
				world.currentPlayer.setState(0);
				world.currentPlayer.play(3, 1, 9);
				return;
			}
		} else
		if ((keyBits & GameCanvas.LEFT_PRESSED) != 0)
		{
			if (!world.currentPlayer.locked)
			{ world.currentPlayer.setFacing(false);
			  world.resetTimer();
			  world.currentPlayer.play(4, 1, 18);
			  world.currentPlayer.setState(0); return; }
		} else
		if ((keyBits & GameCanvas.RIGHT_PRESSED) != 0)
		{
			if (!world.currentPlayer.locked)
			{ world.currentPlayer.setFacing(true);
			  world.resetTimer();
			  world.currentPlayer.play(4, 1, 0);
			  world.currentPlayer.setState(0); return; }
		} else
		if ((keyBits & GameCanvas.FIRE_PRESSED) != 0)
		{
			// Fire picks an attack by level band: below 7 move 0 only; 7 to 13 move 1, 14 and 15
			// move 2, 16 to 19 move 3, each with action 0 on the ground and 18 in the air; from 20
			// nothing is set. Level 15 gives move 2.
			if (!world.currentPlayer.locked)
			{
				if (world.currentPlayer.level < 7)
				{
					world.currentPlayer.setMove(0);
				} else
				if (world.currentPlayer.level < 14)
				{
					world.currentPlayer.setMove(1);
					
					if (world.currentPlayer.grounded)
					{ world.currentPlayer.setAction(0); } else
					{ world.currentPlayer.setAction(18); }
				} else
				if (world.currentPlayer.level < 16)
				{
					world.currentPlayer.setMove(2);
					
					if (world.currentPlayer.grounded)
					{ world.currentPlayer.setAction(0); } else
					{ world.currentPlayer.setAction(18); }
				} else
				if (world.currentPlayer.level < 20)
				{
					world.currentPlayer.setMove(3);
					
					if (world.currentPlayer.grounded)
					{ world.currentPlayer.setAction(0); } else
					{ world.currentPlayer.setAction(18); }
				}
				
				return;
			}
		} else
		if (keyCode == GameConfig.keyConfirm)
		{
			// Confirm spends a bomb when any remain: below 9 skill 0 and 9 to 15 skill 1, both
			// with the ground or air action, 16 to 19 skill 2; the count drops for any level and
			// redraw makes the HUD show it.
			if (!world.currentPlayer.locked)
			{
				if (world.currentPlayer.bombs > 0)
				{
					if (world.currentPlayer.level < 9)
					{
						world.currentPlayer.setSkill(0);
						
						if (world.currentPlayer.grounded)
						{ world.currentPlayer.setAction(0); } else
						{ world.currentPlayer.setAction(18); }
					} else
					if (world.currentPlayer.level < 16)
					{
						world.currentPlayer.setSkill(1);
						
						if (world.currentPlayer.grounded)
						{ world.currentPlayer.setAction(0); } else
						{ world.currentPlayer.setAction(18); }
					} else
					if (world.currentPlayer.level < 20)
					{ world.currentPlayer.setSkill(2); }
					
					world.currentPlayer.bombs--;
					
					redraw = true;
					return;
				}
			}
		} else
		if (keyCode == GameConfig.keyCancel)
		{
			// Cancel opens the message box at the stored cursor; how it closed is handled in
			// keyPressed.
			this.messageBox.open((short) 1, (short) 0, -1, -1, 0, 0, gameState.cursorX, gameState.cursorY);
		}
	}
	
	public final boolean update()
	{
		// While the box is open it is refreshed from the current player and the game logic does
		// not run.
		if (messageBox.active)
		{ if (world.currentPlayer != null)
			{ messageBox.show(world.currentPlayer); } return false; }
		
		switch (this.state)
		{
			case STATE_PLAY:
			{ this.state = STATE_GAME; return false; }
			case STATE_GAME:
			{ updateGame();
			  return false; }
			case STATE_SAVE:
			{ this.markDone();
			  return false; }
			default:
			{ return false; }
		}
	}
	
	private void processEvents()
	{
		// Layers 0 to 5 are scanned in order each call; a layer returned as null or empty is
		// skipped.
		for (int i = 0; i < 6; i++)
		{
            Vector currentLayer;
            
            currentLayer = game.getLayer(i);
            if (currentLayer != null)
            {
                if (currentLayer.size() > 0)
                {
                    Object currentEvent;
                    int nEvents;
                    
                    // The count is fixed before the loop, so elements added to the layer during
                    // the pass are not visited until the next call.
                    nEvents = currentLayer.size();
                    for (int ev = 0; ev < nEvents; ev++)
                    {
                        currentEvent = currentLayer.elementAt(ev);
						
                        // Each event is dispatched by its class; those that take over set screen,
                        // which stops the world until that screen closes.
                        if (currentEvent instanceof ActorEvent)
                        { ((ActorEvent) currentEvent).trigger(game, world, random); }
						else
                        if (currentEvent instanceof TimerEvent)
                        { ((TimerEvent) currentEvent).trigger(game, world);
						  redraw = true; }
						else
                        if (currentEvent instanceof DialogBox)
                        { ((DialogBox) currentEvent).setup(offscreen, font, gameState, world, nameTitleSprite); screen = (Screen) currentEvent; }
						else
                        if (currentEvent instanceof TextScreen)
                        { ((TextScreen) currentEvent).setup(offscreen, font, gameState); screen = (Screen) currentEvent; }
						else
                        if (currentEvent instanceof IdleState)
                        { ((IdleState) currentEvent).complete(game); }
						else
                        if (currentEvent instanceof IdleState2)
                        { ((IdleState2) currentEvent).enter(game); }
						else
                        if (currentEvent instanceof SpriteEvent)
                        { ((SpriteEvent) currentEvent).apply(game); }
						else
                        if (currentEvent instanceof ClearCheckState)
                        { ((ClearCheckState) currentEvent).checkClear(game, world); }
						else
                        if (currentEvent instanceof FinishScreen)
                        { ((FinishScreen) currentEvent).start(offscreen, gameState, world, random, currentLayer);
						  // A finish screen becomes the active screen only if start left it
						  // finished.
						  if (((Screen) currentEvent).finished)
						  { screen = (Screen) currentEvent; } }
						else
                        if (currentEvent instanceof LevelClearCheck)
                        { ((LevelClearCheck) currentEvent).checkClear(world);
						  if (((Screen) currentEvent).finished)
						  { pendingEvents.addElement(currentEvent); } break; }
						else
                        if (currentEvent instanceof MusicEvent)
                        { soundPlayer = ((MusicEvent) currentEvent).play(soundPlayer, gameState.soundSetting); }
						else
                        if (currentEvent instanceof SaveEvent)
                        {
							((SaveEvent) currentEvent).save();
							
							// The current player is carried into the next battle through
							// savedActor, which initBattle hands to replacePlayer.
							gameState.savedActor = world.currentPlayer;
		
							// stage is advanced before bossStages is read, so the lookup is for
							// the coming stage: leaving stage 1 checks bossStages[2]. The save
							// only happens while stage stays below 5.
							gameState.stage++;
							
							if (gameState.stage < 5)
							{ System.out.println("Save...");
							  gameState.save(); }
							
							if (GameConfig.bossStages[gameState.stage])
							{ this.nextState = STATE_BOSS; } else
							{ this.nextState = STATE_SAVE; }
							// STATE_SAVE makes the next update end this screen, heading to the
							// boss or the save step as nextState says.
							this.state = STATE_SAVE;
						} else
						if (currentEvent instanceof MapEvent)
						{ ((MapEvent) currentEvent).enter(offscreen, gameState); screen = (Screen) currentEvent; }
						else
						if (currentEvent instanceof ItemEvent)
						{ ((ItemEvent) currentEvent).use(world); }
						
						// Every layer element is cast to Screen here, so layers may only hold
						// Screen subclasses. A finished event is queued for removal, and if an
						// active screen is set the rest of the layer waits for a later pass.
						if (((Screen) currentEvent).finished)
						{
							pendingEvents.addElement(currentEvent);
							
							if (screen != null)
							{ break; }
						}
                    }
					
					if (this.pendingEvents.size() > 0)
					{
						Object currentPendingEvent;
						
						// Only entries still finished are removed; pendingEvents is then emptied
						// so the next layer starts with none.
						for (int p = 0; p < this.pendingEvents.size(); p++)
						{
							currentPendingEvent = this.pendingEvents.elementAt(p);   
							if (((Screen) currentPendingEvent).finished)
							{ currentLayer.removeElement(currentPendingEvent); }
						}
						
						this.pendingEvents.removeAllElements();
					}
                }
			}
        }
	}
	
	private void updateGame()
	{
		if (screen != null)
		{
			screen.update();
			
			// When the active screen closes, events are processed again in the same tick so the
			// next event in the layer can start.
			if (screen.closed)
			{ screen = null; this.processEvents(); }
		} else
		{
			this.processEvents();
			
			if (world.currentPlayer != null)
			{ game.scrollTo(world.currentPlayer.worldX); }
			
			// The world advances only on ticks with no bar repaint pending; its return value
			// requests the next repaint.
			if (!redraw)
			{ redraw = world.update(game, graphics); }
		}
		
		// Checked after either branch, so running out of lives ends the screen with STATE_GAMEOVER
		// even while an event screen is active.
		if (world.outOfLives)
		{ this.nextState = STATE_GAMEOVER;
		  this.state = STATE_SAVE; }
	}
	
	public final boolean paint(Graphics g)
	{
		if (messageBox.active)
		{ messageBox.paint(g); return false; }
		
		switch (this.state)
		{
			case STATE_INTRO:
			{ return false; }
			case STATE_GAME:
			{ this.paintGame(g);
			  return false; }
			default:
			{ return false; }
		}
	}
	
	private void paintGame(Graphics g)
	{
		if (screen != null)
		{ this.screen.paint(g, gameState.offsetX, gameState.offsetY); } else
		{
			// Outside the view clip the offscreen keeps the last bars and HUD, so clearing and
			// repainting them is needed only when redraw is set.
			if (redraw)
			{
				offGraphics.setColor(0, 0, 0);
				offGraphics.fillRect(0, 0, offscreen.getWidth(), offscreen.getHeight());
			}
			
			// Map and actors are confined to the band starting at viewBounds[1] with height
			// viewBounds[3].
			offGraphics.setClip(0, GameConfig.viewBounds[1], offscreen.getWidth(), GameConfig.viewBounds[3]);
			
			// Draw order sets the layering: world actors go between the map overlay and the
			// foreground, so the foreground covers them.
			this.game.paintBackground(offGraphics);
			this.game.paintObjects(offGraphics);
			this.game.paintOverlay(offGraphics);
			
			world.paintActive(offGraphics, 0);
			
			this.game.paintForeground(offGraphics);
			
			if (redraw)
			{
				// Bars
				offGraphics.setClip(0, GameConfig.playerBarPos[1], offscreen.getWidth(), 40);
				
				this.paintPlayerBars(offGraphics);
				this.paintLifeBars(offGraphics);
				
				// HUD
				offGraphics.setClip(0, 0, offscreen.getWidth(), offscreen.getHeight());
				
				this.paintHud(offGraphics);
				
				// Both branches leave a full-screen clip, which the black fill at the start of the
				// next redraw relies on, since that fill runs before any setClip.
				redraw = false;
			} else
			{ offGraphics.setClip(0, 0, offscreen.getWidth(), offscreen.getHeight()); }
			
			g.drawImage(offscreen, gameState.offsetX, gameState.offsetY, Graphics.TOP | Graphics.LEFT);
		}
		
		MainCanvas.requestFlush();
	}
	
	private void paintHud(Graphics g)
	{
		// Game Bars
		gameBarSprite.setPosition(0, GameConfig.viewBounds[0] - gameBarSprite.getHeight() - 4);
		gameBarSprite.paint(g);
		// The same bar image is drawn above and below the view, at positions derived from
		// viewBounds.
		gameBarSprite.setPosition(0, GameConfig.viewBounds[2] + 82);
		gameBarSprite.paint(g);
		
		// The transform is reset because the mirrored copy below leaves TRANS_MIRROR on the shared
		// sprite from the previous call.
		skeySprite.setTransform(Sprite.TRANS_NONE);
		skeySprite.setPosition(0, 274 - skeySprite.getHeight());
		skeySprite.paint(g);
		
		skeyWhiteSprite.setPosition(skeySprite.getX() + 2, skeySprite.getY() + 5);
		skeyWhiteSprite.setFrame(0);
		skeyWhiteSprite.paint(g);
		
		// The mirrored copy sits at the right edge, with the white key's other frame over it.
		skeySprite.setTransform(Sprite.TRANS_MIRROR);
		skeySprite.setPosition(240 - skeySprite.getWidth(), skeySprite.getY());
		skeySprite.paint(g);
		
		skeyWhiteSprite.setPosition(skeySprite.getX() + 3, skeySprite.getY() + 5);
		skeyWhiteSprite.setFrame(1);
		skeyWhiteSprite.paint(g);
		
		// The bomb count is drawn with its units digit at x + 18 and further digits to the left.
		if (world.currentPlayer != null)
		{ drawNumber(g, this.numberSprite, world.currentPlayer.bombs, skeyWhiteSprite.getX() + 18, skeyWhiteSprite.getY() + 1); }
	}
	
	private void paintLifeBars(Graphics g)
	{
		if (world.currentAlly != null)
		{
			// With frame 0 the name plate is skipped, but the bar and level keep the same
			// positions, computed from nameSprite's size as if it were drawn.
			if (world.currentAlly.frame > 0)
			{
				nameSprite.setFrame(world.currentAlly.frame);
				nameSprite.setPosition(GameConfig.enemyBarPos[0], GameConfig.enemyBarPos[1]);
				nameSprite.paint(g);
				
				this.drawBar(g, nameSprite.getX() - 25, nameSprite.getY() + nameSprite.getHeight() + 2, world.currentAlly.health, world.currentAlly.maxHealth, false);
				
				levelExpSprite.setFrame(0);
				levelExpSprite.setPosition(nameSprite.getX() + nameSprite.getWidth() + 3, nameSprite.getY() + nameSprite.getHeight() - levelExpSprite.getHeight());
				levelExpSprite.paint(g);
				
				drawNumber(g, this.numberSprite, world.currentAlly.level, levelExpSprite.getX() + levelExpSprite.getWidth() + 8, levelExpSprite.getY());
			} else
			{
				this.drawBar(g, GameConfig.enemyBarPos[0] - 25, GameConfig.enemyBarPos[1] + nameSprite.getHeight() + 2, world.currentAlly.health, world.currentAlly.maxHealth, false);
				
				levelExpSprite.setFrame(0);
				levelExpSprite.setPosition(GameConfig.enemyBarPos[0] + nameSprite.getWidth() + 3, GameConfig.enemyBarPos[1] + nameSprite.getHeight() - levelExpSprite.getHeight());
				levelExpSprite.paint(g);
				
				drawNumber(g, this.numberSprite, world.currentAlly.level, levelExpSprite.getX() + levelExpSprite.getWidth() + 8, levelExpSprite.getY());
			}
		}
	}
	
	private void paintPlayerBars(Graphics g)
	{
		if (world.currentPlayer != null)
		{
			// The player's frame selects the name row; initBattle sets it to 0.
			nameSprite.setFrame(world.currentPlayer.frame);
			nameSprite.setPosition(GameConfig.playerBarPos[0], GameConfig.playerBarPos[1]);
			nameSprite.paint(g);
			
			this.drawBar(g, nameSprite.getX() + 2, nameSprite.getY() + nameSprite.getHeight() + 2, world.currentPlayer.health, world.currentPlayer.maxHealth, true);
			
			levelExpSprite.setFrame(0);
			levelExpSprite.setPosition(nameSprite.getX() + nameSprite.getWidth() + 3, nameSprite.getY() + nameSprite.getHeight() - levelExpSprite.getHeight());
			levelExpSprite.paint(g);
			
			drawNumber(g, this.numberSprite, world.currentPlayer.level, levelExpSprite.getX() + levelExpSprite.getWidth() + 8, levelExpSprite.getY());
			
			iconSprite.setFrame(2);
			iconSprite.setPosition(levelExpSprite.getX() + levelExpSprite.getWidth() + 20, levelExpSprite.getY() - 2);
			iconSprite.paint(g);
			
			drawNumber(g, this.numberSprite, world.currentPlayer.lives, iconSprite.getX() + iconSprite.getWidth() + 1, iconSprite.getY() + 2);
			
			levelExpSprite.setFrame(1);
			// Placed from lifeBarSprite's position, which the drawBar call above sets, so drawBar
			// must run first.
			levelExpSprite.setPosition(lifeBarSprite.getX(), lifeBarSprite.getY() + lifeBarSprite.getHeight() + 1);
			levelExpSprite.paint(g);
			
			this.drawExpBar(g, world.currentPlayer.experience, world.currentPlayer.nextExperience);
		}
	}
	
	private void drawBar(Graphics g, int x, int y, int currentHp, int maxHp, boolean reversed)
	{
		lifeBarSprite.setPosition(x, y);
		lifeBarSprite.paint(g);
		
		if (reversed) { lifeSprite.setTransform(Sprite.TRANS_NONE); } else
		{ lifeSprite.setTransform(Sprite.TRANS_MIRROR); }
		lifeSprite.setPosition(lifeBarSprite.getX() + 6, lifeBarSprite.getY() + 3);
		lifeSprite.paint(g);
		
		// The lost fraction times the sprite width: hp 30 of 120 with a 60 px sprite gives (1 -
		// 0.25) * 60 = 45 px painted black.
		int lostWidth = (int) ((1.0F - (float) currentHp / maxHp) * lifeSprite.getWidth());
		
		g.setColor(0, 0, 0);
		
		// The reversed player bar loses from its right end; the mirrored ally bar loses from its
		// left end.
		if (reversed)
		{ g.fillRect(lifeSprite.getX() + lifeSprite.getWidth() - lostWidth, lifeSprite.getY(), lostWidth, lifeSprite.getHeight()); } else
		{ g.fillRect(lifeSprite.getX(), lifeSprite.getY(), lostWidth, lifeSprite.getHeight()); }
	}
	
	private void drawExpBar(Graphics g, int currentExp, int maxExp)
	{
		// A full bar is 70 px: 30 of 120 experience gives 17.5, truncated to 17 px.
		int filledWidth = (int) ((float) currentExp / maxExp * 70.0F);
		
		g.setColor(255, 255, 255);
		g.fillRect(levelExpSprite.getX() + levelExpSprite.getWidth() + 3, levelExpSprite.getY() + 2, filledWidth, 3);
	}
    
    private void markDone()
	{
		// soundPlayer is only assigned from a MusicEvent, so it may still be null here.
		if (soundPlayer != null)
		{ soundPlayer.stop(); }
		
		this.done = true;
    }

    public final boolean isFinished() { return this.done; }
	
	public final byte getNextState() { return this.nextState; }
	
	public final void applySoundSetting(int code)
	{
		// Codes 10 and 11 reapply the saved sound setting to the stage music; other codes are
		// ignored.
		switch (code)
		{
			case 10:
			case 11:
			{ this.soundPlayer.setVolume(gameState.soundSetting);
			  return; }
			default:
			{ return; }
		}
	}
    
	private static void drawNumber(Graphics g, Sprite font, int number, int startX, int startY)
	{
		// Negative numbers are drawn by magnitude, with no sign.
		if (number < 0) { number *= -1; }
		
		// Zero needs its own branch because the loop below stops as soon as the quotient reaches
		// 0.
		if (number == 0)
		{ 
			font.setPosition(startX, startY);
			font.setFrame(number);
			font.paint(g);
		} else
		{
			// Digits go right to left from startX, stepping by digit width plus 1: 305 draws 5 at
			// startX, 0 one step left and 3 two steps left, then the quotient 0 becomes -10 and
			// the loop breaks.
			while (true)
			{
				font.setPosition(startX, startY);
				font.setFrame(number % 10);
				font.paint(g);
				startX -= font.getWidth() + 1;
				
				number /= 10;
				if (number == 0) { number -= 10; }
				if (number > 0) { continue; } else { break; }
			}
		}
	}
}
