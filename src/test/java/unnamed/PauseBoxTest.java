/*
 * Plays into a stage and opens the pause box with keyCancel. It checks that the world holds still
 * while the box takes the arrows, that the second choice quits to state 2, and that cancel or the
 * first choice resumes play.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseBoxTest {
    static GameScreen play() {
        Play.start();
        GameScreen gs = new GameScreen(Play.g, Play.state);
        // Runs at least five ticks, with 0x100 on every other one so each counts as a fresh press,
        // until no screen is open; 400 ticks at most.
        for (int i = 0; i < 5 || Play.screen(gs) != null; i++) {
            assertTrue(i < 400);
            Play.tick(gs, i % 2 * 0x100, 0);
        }
        Play.ticks(gs, 25);
        return gs;
    }

    static String positions(GameScreen gs) {
        String p = "";
        // Builds one string from every active actor's position, so it can be compared before and
        // after paused ticks.
        for (Object a : Play.world(gs).activeActors) p += ((Actor) a).worldX + "," + ((Actor) a).worldY + " ";
        return p;
    }

    @Test public void pauseFreezesWorldAndQuitGoesToTitle() {
        GameScreen gs = play();
        MessageBox box = (MessageBox) Play.field(gs, "messageBox");
        Play.world(gs).currentPlayer.health = 7;
        Play.tick(gs, 0, GameConfig.keyCancel);
        assertTrue(box.active);
        assertEquals(7, Play.field(box, "health"));
        String before = positions(gs);
        for (int i = 0; i < 2; i++) Play.tick(gs, 0x20, 0); // held: one choice step, no walking
        assertEquals(before, positions(gs));
        assertEquals(1, box.choice);
        Play.tick(gs, 0, 0);
        Play.tick(gs, 0x100, 0);
        assertFalse(box.active);
        assertTrue(gs.isFinished());
        assertEquals(2, gs.getNextState());
    }

    @Test public void cancelOrContinueResumesPlay() {
        GameScreen gs = play();
        MessageBox box = (MessageBox) Play.field(gs, "messageBox");
        Actor p = Play.world(gs).currentPlayer;
        int x = p.worldX;
        Play.tick(gs, 0, GameConfig.keyCancel);
        // Cancel closes the box even after the choice has moved down.
        Play.tick(gs, 0x40, 0);
        Play.tick(gs, 0, GameConfig.keyCancel);
        assertFalse(box.active);
        Play.tick(gs, 0, GameConfig.keyCancel);
        Play.tick(gs, 0x100, 0);
        assertFalse(box.active);
        for (int i = 0; i < 3; i++) Play.tick(gs, 0x20, 0);
        assertFalse(gs.isFinished());
        assertTrue(p.worldX > x);
    }
}
