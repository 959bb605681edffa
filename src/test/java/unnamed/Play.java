package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Runs scenes loop by loop as MainCanvas does, and reads the fields a scene keeps to itself.
class Play {
    static GameState state;
    static Graphics g;

    static GameState start() {
        Emulator.start();
        state = new GameState();
        state.init();
        g = Image.createImage(240, 320).getGraphics();
        return state;
    }

    // One loop of MainCanvas: the keys, then update and paint.
    static void tick(Scene scene, int keyBits, int keyCode) {
        scene.keyPressed(keyBits, keyCode);
        scene.update();
        scene.paint(g);
    }

    static void ticks(Scene scene, int n) {
        for (int i = 0; i < n; i++)
            tick(scene, 0, 0);
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static SpriteWorld world(GameScreen s) { return (SpriteWorld) field(s, "world"); }

    static Game game(GameScreen s) { return (Game) field(s, "game"); }

    static Screen screen(GameScreen s) { return (Screen) field(s, "screen"); }
}
