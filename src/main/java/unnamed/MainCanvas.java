/*
 * Owns the main loop: run keeps cycling until stopped, building a scene from the nextScene number
 * whenever none is active, then polling input, updating, painting and flushing that scene. Key and
 * touch events only record a pending key code, which the loop hands to the scene with getKeyStates
 * on each input poll. When the scene reports it is finished, its next state number becomes
 * nextScene and the scene is dropped, so the following iteration builds the new one. currentScene
 * and needsFlush are static so requestFlush and forwardSoundSetting can reach them without an
 * instance.
 */
package unnamed;

import game.GameMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable {

    private static boolean needsFlush = false;
    private static Scene currentScene = null;
    private GameState gameState = null;
    private boolean stopped;

    private long sleepMs;

    private short gcCounter;

    private int frameCounter;

    public byte nextScene = 0x0;
    
    /**
     * Only the latest key code is kept; earlier presses between two input polls are overwritten.
     */
    private int pendingKey;

    public MainCanvas(Display display) {
        super(false);

        display.setCurrent(this);
        setFullScreenMode(true);
        
        gcCounter = 0;
        
        // Scene 1 is the first scene built by run.
        nextScene = 1;
        
        gameState = new GameState();
        gameState.init();

        getGraphics();


        sleepMs = 32L;

        frameCounter = 0;
        
        stopped = false;
        
        computeLayout();
    }
    
    private void computeLayout() {
        // Stores the screen size and the offsets that center the 240x274 play area
        gameState.screenWidth = (short)getWidth();
        gameState.screenHeight = (short)getHeight();

        // Horizontal pixel offset
        if (gameState.screenWidth > 176) {
            // Example: a 320 pixel wide screen gives (320 - 240) / 2 = 40; widths of 176 or less
            // leave offsetX as it was.
            gameState.offsetX = (short)((gameState.screenWidth - 240) / 2);
        }

        // Vertical pixel offset 1
        if (gameState.screenHeight > 195 && gameState.screenHeight < 220) {
            // Example: height 208 gives (208 - 274) / 2 = -33, so the play area is cut equally at
            // top and bottom; heights from 220 to 274 leave offsetY unchanged.
            gameState.offsetY = (short)((gameState.screenHeight - 274) / 2);
        }
        // Vertical pixel offset 2
        else if (gameState.screenHeight > 274) {
            gameState.offsetY = (short)((gameState.screenHeight - 274) / 2);
        }
    }

    private void exitGame() {
        stopped = true;
        GameMIDlet.instance.exit();
    }

    public final void keyPressed(int code) {
        pendingKey = code;
    }

    public final void pointerPressed(int x, int y) { }

    /**
     * Each rectangle is [left, top, right, bottom] with inclusive edges; if rectangles overlap,
     * the later match wins, and the key is delivered at the next input poll.
     */
    public final void pointerReleased(int x, int y) {

        if (x >= GameConfig.buttonRects[0][0] && x <= GameConfig.buttonRects[0][2]) {
            if (y >= GameConfig.buttonRects[0][1] && y <= GameConfig.buttonRects[0][3]) {
                pendingKey = GameConfig.leftSoftKey;
            }
        }
        if (x >= GameConfig.buttonRects[1][0] && x <= GameConfig.buttonRects[1][2]) {
            if (y >= GameConfig.buttonRects[1][1] && y <= GameConfig.buttonRects[1][3]) {
                pendingKey = GameConfig.rightSoftKey;
            }
        }
        if (x >= GameConfig.buttonRects[2][0] && x <= GameConfig.buttonRects[2][2]) {
            if (y >= GameConfig.buttonRects[2][1] && y <= GameConfig.buttonRects[2][3]) {
                pendingKey = GameConfig.keyVolumeDown;
            }
        }
        if (x >= GameConfig.buttonRects[3][0] && x <= GameConfig.buttonRects[3][2]) {
            if (y >= GameConfig.buttonRects[3][1] && y <= GameConfig.buttonRects[3][3]) {
                pendingKey = GameConfig.keyVolumeUp;
            }
        }
    }

    public final void pointerDragged(int x, int y) { } 

    public final void run() {
        Graphics g = getGraphics();
        
        while (!stopped) {
            if (currentScene == null) {
                // Any number not listed here leaves currentScene null, so the loop only sleeps and
                // checks again.
                switch (nextScene) {
                    case 1: 
                        currentScene = new MenuScene(g, gameState);
                        break;
                    case 2: 
                        currentScene = new TitleScene(g, gameState);
                        currentScene.applySoundSetting(2);
                        break;
                    case 5: 
                        currentScene = new IntroScene(g, gameState);
                        break;
                    case 6: 
                        currentScene = new GameScreen(g, gameState);
                        break;
                    case 7: 
                        currentScene = new ContinueScreen(gameState);
                        break;
                    case 50: 
                        // stopped is set, so the loop ends after this iteration's sleep.
                        exitGame(); 
                        break;
                }
            }
            else {
                // Input is polled once every frameLimit + 1 iterations; with frameLimit 2, on
                // iterations 3, 6, 9 and so on, while update and paint run every iteration.
                if (++frameCounter > GameConfig.frameLimit) {
                    currentScene.keyPressed(getKeyStates(), pendingKey);
                    pendingKey = 0;
                    frameCounter = 0;
                    // The counter is checked before it grows, so collection runs on every 101st
                    // input poll.
                    if (gcCounter++ >= 100) {
                        System.gc();
                        gcCounter = 0;
                    }
                }
                currentScene.update();
                currentScene.paint(g);
            
                // The screen is only flushed in iterations where something called requestFlush,
                // once per request.
                if (needsFlush) {
                    flushGraphics();
                    needsFlush = false;
                }
            
                if (currentScene.isFinished()) {
                    // 999 keeps the current scene number
                    if (currentScene.getNextState() != 999) {
                        nextScene = currentScene.getNextState();
                    }
                    currentScene = null;
                    System.gc();
                }
            }
            try {
                Thread.sleep(sleepMs);
            }
                catch (InterruptedException e) { e.printStackTrace(); }
        }
    }
    
    public static void requestFlush() {
        needsFlush = true;
    }
    
    /**
     * This always returns false. It only passes the code on to the current scene's
     * applySoundSetting.
     */
    public static boolean forwardSoundSetting(int code) {
        // Calls before the first scene exists or between scenes are dropped.
        if (currentScene != null) {
           currentScene.applySoundSetting(code);
        }
        
        return false;
    }
}
