/*
 * Walks the real game from the menu into a stage, then to pause, a touch change of the sound
 * setting and quit. It goes back through title and menu to exit, pressing keys with pauses so the
 * canvas's own loop delivers them. scene reads MainCanvas's static currentScene by reflection, and
 * await polls it for up to five seconds.
 */
package unnamed;

import static org.junit.Assert.*;

import game.GameMIDlet;
import java.lang.reflect.Field;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Boots the game itself in MicroEmulator's headless device and presses keys through its display.
public class StartTest {
    static final int UP = -1, DOWN = -2, FIRE = -5;
    DisplayAccess keys;

    static Scene scene() throws Exception {
        Field f = MainCanvas.class.getDeclaredField("currentScene");
        f.setAccessible(true);
        return (Scene) f.get(null);
    }

    static Scene await(Class<?> type) throws Exception {
        for (int i = 0; i < 100 && !type.isInstance(scene()); i++) Thread.sleep(50);
        assertTrue(type.isInstance(scene()));
        Thread.sleep(200); // a scene takes keys only once a delivery has come with none held
        return scene();
    }

    void press(int code) throws InterruptedException {
        keys.keyPressed(code);
        Thread.sleep(200);
        keys.keyReleased(code);
        Thread.sleep(100);
    }

    @Test public void startsOnMenuPlaysAStageAndExits() throws Exception {
        Headless.main(new String[] {"--quiet", "--rms", "memory", "--appclassloader", "system",
            "--resizableDevice", "240", "320", GameMIDlet.class.getName()});
        GameMIDlet midlet = GameMIDlet.instance;
        keys = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        await(MenuScene.class);
        press(FIRE);
        GameScreen stage = (GameScreen) await(GameScreen.class);
        // Sends at least three FIRE presses, and more until no stage screen is open; 40 at most.
        for (int i = 0; i < 40 && (i < 3 || Play.screen(stage) != null); i++) press(FIRE);
        press(GameConfig.keyCancel);
        assertTrue(((MessageBox) Play.field(stage, "messageBox")).active);
        keys.pointerReleased(150, 310); // the -9 touch area
        Thread.sleep(200);
        // The tap sets the sound setting to 80, and the running player's volume follows it.
        assertEquals(80, ((GameState) Play.field(stage, "gameState")).soundSetting);
        assertEquals(80, stage.soundPlayer.volume);
        press(DOWN);
        press(FIRE);
        await(TitleScene.class);
        press(FIRE);
        await(MenuScene.class);
        // Up from the first menu item reaches exit; the MIDlet is then destroyed and the scene
        // cleared.
        press(UP);
        press(FIRE);
        // Waits up to five seconds for GameMIDlet.instance to become null.
        for (int i = 0; i < 100 && GameMIDlet.instance != null; i++) Thread.sleep(50);
        assertNull(MIDletBridge.getMIDletContext(midlet));
        assertNull(scene());
    }
}
