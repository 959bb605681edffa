/*
 * Checks the menu, title and intro scenes plus MainCanvas's touch handling. press gives a scene
 * one idle tick first, so the key arrives as a new press. player builds a stage from a GameState
 * and returns the player it would start with, which shows what a menu choice wrote into the state.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class SceneFlowTest {
    static Scene press(Scene s, int bits, int code) {
        Play.tick(s, 0, 0);
        Play.tick(s, bits, code);
        return s;
    }

    static Actor player(GameState s) {
        GameScreen gs = new GameScreen(Play.g, s);
        Play.ticks(gs, 2);
        return Play.world(gs).currentPlayer;
    }

    @Test public void tapsGiveSoftKeys() {
        MainCanvas c = new MainCanvas(Display.getDisplay(Emulator.start()));
        int[] codes = {GameConfig.leftSoftKey, GameConfig.rightSoftKey, -8, -9};
        for (int i = 0; i < 4; i++) {
            int[] r = GameConfig.buttonRects[i];
            c.keyPressed(0);
            // The first and the second corner of each of the four rectangles in
            // GameConfig.buttonRects both map to that button's code.
            c.pointerReleased(r[0], r[1]);
            assertEquals(codes[i], Play.field(c, "pendingKey"));
            c.keyPressed(0);
            c.pointerReleased(r[2], r[3]);
            assertEquals(codes[i], Play.field(c, "pendingKey"));
        }
        // A tap away from the buttons, at (120, 100), also yields -9.
        c.pointerReleased(120, 100);
        assertEquals(-9, Play.field(c, "pendingKey"));
    }

    @Test public void newGameResetsProgress() {
        GameState s = Play.start();
        s.stage = 2;
        s.savedLevel = 5;
        s.savedActor = player(s);
        assertEquals(5, s.savedActor.level);
        // The first item starts anew: stage goes back to 0 and the new player is at level 1,
        // whatever was saved.
        Scene m = press(new MenuScene(Play.g, s), 0x100, 0);
        assertTrue(m.isFinished());
        assertEquals(6, m.getNextState());
        assertEquals(0, s.stage);
        assertEquals(1, player(s).level);
    }

    @Test public void continueResumesSavedStageAtItsLevel() {
        GameState s = Play.start();
        // With the store deleted, choosing the second item (down, then fire) does not finish the
        // menu.
        try { RecordStore.deleteRecordStore("progress"); } catch (Exception e) { }
        Scene m = press(press(new MenuScene(Play.g, s), 0x40, 0), 0x100, 0);
        assertFalse(m.isFinished());
        s.stage = 1;
        s.savedActor = player(s);
        s.savedActor.level = 4;
        s.save();
        // A fresh GameState sees the save, so continue resumes stage 1 at level 4 with next state
        // 6; a save at stage 2 leads to state 5 instead.
        s = Play.start();
        m = press(press(new MenuScene(Play.g, s), 0x40, 0), 0x100, 0);
        assertTrue(m.isFinished());
        assertEquals(6, m.getNextState());
        assertEquals(1, s.stage);
        assertEquals(4, s.savedLevel);
        assertEquals(4, player(s).level);
        s.stage = 2;
        s.save();
        m = press(press(new MenuScene(Play.g, Play.start()), 0x40, 0), 0x100, 0);
        assertEquals(5, m.getNextState());
    }

    @Test public void soundItemStepsAndClampsVolume() {
        GameState s = Play.start();
        Scene m = press(new MenuScene(Play.g, s), 0x20, 0);
        assertEquals(60, s.soundSetting);
        press(m, 0, GameConfig.keyVolumeDown);
        assertEquals(40, s.soundSetting);
        press(press(m, 0x40, 0), 0x40, 0);
        for (int i = 0; i < 4; i++) press(m, 0x20, 0);
        // From 40, four right presses end at 100 and six left presses end at 0, so the setting
        // stays within 0 to 100.
        assertEquals(100, s.soundSetting);
        for (int i = 0; i < 6; i++) press(m, 0x4, 0);
        assertEquals(0, s.soundSetting);
    }

    @Test public void exitIsLastItem() {
        // Up from the first item reaches the last one, whose choice gives state 50.
        Scene m = press(new MenuScene(Play.g, Play.start()), 0x2, 0);
        Play.tick(m, 0x2, 0); // held, so it moves only once
        press(m, 0x100, 0);
        assertTrue(m.isFinished());
        assertEquals(50, m.getNextState());
    }

    @Test public void titleLeadsToMenuAndIntroToStage() {
        GameState s = Play.start();
        Scene t = new TitleScene(Play.g, s);
        Play.tick(t, 0x100, 0); // fire still held from the game
        assertFalse(t.isFinished());
        press(t, 0x100, 0);
        assertTrue(t.isFinished());
        assertEquals(1, t.getNextState());
        s.stage = 2;
        // Fire on the intro leads to state 6 and keeps stage 2.
        Scene i = press(new IntroScene(Play.g, s), 0x100, 0);
        assertEquals(6, i.getNextState());
        assertEquals(2, s.stage);
    }
}
