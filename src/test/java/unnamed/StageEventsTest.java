/*
 * Tests the events a stage map keeps in its layers. open builds a GameScreen for a stage, strips
 * layers 0 to 5 down to the event classes named so those events run alone, and ticks once. Tests
 * then tick the screen and read the open Screen, the world and layer 0, whose size shows which
 * events have run and gone. st is made on the first open of each test, since JUnit builds a new
 * instance per test, and later opens in that test share it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;

public class StageEventsTest {
    GameState st;

    GameScreen open(int stage, Class<?>... keep) {
        if (st == null)
            st = Play.start();
        st.stage = stage;
        GameScreen s = new GameScreen(Play.g, st);
        // With no classes named every event is kept; otherwise each layer is walked from its end,
        // so removals do not shift items still to be checked.
        for (int i = 0; i < 6 && keep.length > 0; i++) {
            Vector l = Play.game(s).getLayer(i);
            for (int j = l.size() - 1; j >= 0; j--) {
                boolean kept = false;
                for (Class<?> c : keep)
                    kept |= c.isInstance(l.elementAt(j));
                if (!kept)
                    l.removeElementAt(j);
            }
        }
        Play.tick(s, 0, 0);
        return s;
    }

    static Vector layer(GameScreen s) { return Play.game(s).getLayer(0); }

    // FIRE before the arrow shows is ignored
    static void typeLine(GameScreen s, DialogBox d) {
        // Holds FIRE until the arrow shows, 100 ticks at most; typed text must never shrink, so no
        // page is turned early.
        for (int i = 0; i < 100 && !d.arrow.isVisible(); i++) {
            int typed = d.typedText.length();
            Play.tick(s, 0x100, 0);
            assertTrue(d.typedText.length() >= typed);
        }
    }

    @Test public void dialogSlidesInTypesPagesAndClosesOnFire() {
        GameScreen s = open(0);
        Play.ticks(s, 2);
        DialogBox d = (DialogBox) Play.screen(s);
        assertEquals("hero", d.speakerName);
        // The portrait starts left of the screen and has slid to x 0 by the time the first line is
        // typed.
        assertTrue(d.portrait.getX() < 0);
        typeLine(s, d);
        assertEquals(0, d.portrait.getX());
        String shown = "";
        int pages = 1;
        while (d.charIndex < d.fullText.length()) {
            shown += d.typedText;
            // A tick with 0x120 leaves the arrow up; the next 0x100 tick turns the page, which
            // starts with one typed character.
            Play.tick(s, 0x120, 0);
            assertTrue(d.arrow.isVisible());
            Play.tick(s, 0x100, 0);
            assertFalse(d.arrow.isVisible());
            assertEquals(1, d.typedText.length());
            typeLine(s, d);
            pages++;
        }
        assertTrue(pages > 1);
        assertEquals(d.fullText.toString(), shown + d.typedText);
        // Idle ticks keep the finished dialog; FIRE closes it, and a TextScreen takes over.
        Play.ticks(s, 3);
        assertSame(d, Play.screen(s));
        Play.tick(s, 0x100, 0);
        Play.ticks(s, 3);
        assertTrue(d.closed);
        assertTrue(Play.screen(s) instanceof TextScreen);
    }

    @Test public void textAndMapScreensTakeTheKeysUntilFire() {
        GameScreen s = open(0, TextScreen.class, MapEvent.class);
        Actor p = Play.world(s).currentPlayer;
        Play.tick(s, 0, 0);
        Screen text = Play.screen(s);
        assertTrue(text instanceof TextScreen);
        for (int i = 0; i < 2; i++) Play.tick(s, 0x100, 0); // held from the dialog
        Play.tick(s, 0x20, 0);
        assertSame(text, Play.screen(s));
        Play.tick(s, 0x100, 0);
        assertTrue(text.closed);
        Screen map = Play.screen(s);
        assertTrue(map instanceof MapEvent);
        // The first FIRE on the map screen does not close it. The second one, after a right, does,
        // leaving no screen, an IDLE player and an empty layer 0.
        Play.tick(s, 0x100, 0);
        Play.tick(s, 0x20, 0);
        assertSame(map, Play.screen(s));
        Play.tick(s, 0x100, 0);
        assertNull(Play.screen(s));
        assertEquals(Actor.IDLE, p.action);
        assertEquals(0, layer(s).size());
    }

    @Test public void musicPlaysAtTheSoundSettingAndStopsTheOneBefore() {
        GameScreen s = open(0, MusicEvent.class);
        st.soundSetting = 35;
        Play.tick(s, 0, 0);
        SoundPlayer first = s.soundPlayer;
        assertEquals(35, first.volume);
        assertTrue(first.loop);
        Game boss = new Game();
        boss.loadMap(new ResourceStream("/file/stage3"));
        // Appends stage 3's first layer-0 event. When it runs, the first player is stopped (its
        // player field is null) and replaced at the same volume.
        layer(s).addElement(boss.getLayer(0).elementAt(0));
        Play.tick(s, 0, 0);
        assertNotSame(first, s.soundPlayer);
        assertNull(Play.field(first, "player"));
        assertEquals(35, s.soundPlayer.volume);
    }

    @Test public void timerHoldsTheWorldForItsTicks() {
        GameScreen s = open(0, TimerEvent.class);
        Actor p = Play.world(s).currentPlayer;
        for (int i = 0; i < 20; i++)
            Play.tick(s, 0x20, 0);
        // Twenty ticks of right leave the player at x 90 while the timer holds the world; the 21st
        // moves it.
        assertEquals(90, p.worldX);
        Play.tick(s, 0x20, 0);
        assertTrue(p.worldX > 90);
    }

    @Test public void actorSpriteAndItemEventsBringTheirThings() throws Exception {
        GameScreen s = open(0, ActorEvent.class, SpriteEvent.class, ItemEvent.class);
        Actor p = Play.world(s).currentPlayer;
        p.health = 10;
        // An extra item event made from three bytes joins the kept events. One tick runs them all:
        // four enemies, two props, health 10 to 60, seven bombs, and layer 0 emptied.
        layer(s).addElement(new ItemEvent(new DataInputStream(new ByteArrayInputStream(new byte[] {1, 0, 2}))));
        Play.tick(s, 0, 0);
        assertEquals(4, Play.world(s).enemyList.size());
        assertEquals(2, ((Vector) Play.field(Play.game(s), "props")).size());
        assertEquals(60, p.health);
        assertEquals(7, p.bombs);
        assertEquals(0, layer(s).size());
    }

    @Test public void cameraLocksOpensAndClearsWithTheFights() {
        GameScreen s = open(0, IdleState2.class, ActorEvent.class, LevelClearCheck.class, IdleState.class,
                ClearCheckState.class);
        Game game = Play.game(s);
        SpriteWorld w = Play.world(s);
        game.cameraX = 100;
        Play.tick(s, 0, 0);
        // The lock sets scrollLimit to the camera's x, so moving the player to 400 leaves cameraX
        // at 100 while two enemies stand and six events wait.
        assertEquals(100, game.scrollLimit);
        w.currentPlayer.worldX = 400;
        Play.ticks(s, 3);
        assertEquals(100, game.cameraX);
        assertEquals(2, w.enemyList.size());
        assertEquals(6, layer(s).size());
        // Clearing the wave opens the limit to 340 and brings two more enemies.
        w.enemyList.removeAllElements();
        Play.ticks(s, 2);
        assertEquals(340, game.scrollLimit);
        assertEquals(2, w.enemyList.size());
        w.loadAlly("/file/enemy1");
        w.enemyList.removeAllElements();
        Play.ticks(s, 2);
        assertEquals(2, layer(s).size());
        // While only an ally or an enemy remains, the limit stays at 340. It opens to 480, and the
        // layer empties, once both lists are empty.
        layer(s).removeElementAt(0);
        Play.tick(s, 0, 0);
        assertEquals(340, game.scrollLimit);
        w.allyList.removeAllElements();
        w.loadEnemy("/file/enemy1");
        Play.tick(s, 0, 0);
        assertEquals(340, game.scrollLimit);
        w.enemyList.removeAllElements();
        Play.tick(s, 0, 0);
        assertEquals(480, game.scrollLimit);
        assertEquals(0, layer(s).size());
    }

    GameScreen bossDown() {
        GameScreen s = open(2, ActorEvent.class, FinishScreen.class, LevelClearCheck.class, DialogBox.class);
        layer(s).removeElementAt(0);
        Play.tick(s, 0, 0);
        assertNull(Play.screen(s));
        Play.world(s).currentAlly.health = 0;
        Play.tick(s, 0, 0);
        return s;
    }

    @Test public void finishingMoveDefeatsTheBossAndRenamesItsDialogs() {
        GameScreen s = bossDown();
        FinishScreen f = (FinishScreen) Play.screen(s);
        Actor boss = Play.world(s).currentAlly;
        assertEquals(7, f.steps.length);
        assertEquals(5, f.secondsLeft);
        // keys maps the step values 0 to 3 to the bits StagePlayTest names UP, DOWN, LEFT and
        // RIGHT. The first tick sends the key for the next value round, which leaves stepIndex at
        // 0.
        int[] keys = {2, 0x40, 4, 0x20};
        Play.tick(s, keys[(f.steps[0][0] + 1) % 4], 0);
        assertEquals(0, f.stepIndex);
        for (int i = 0; i < 7; i++) {
            assertFalse(f.closed);
            Play.tick(s, keys[f.steps[i][0]], 0);
        }
        // After seven right keys the screen closes with the boss defeated. The next tick removes
        // the boss from allyList and renames the dialog at index 1.
        assertTrue(f.closed);
        assertTrue(boss.defeated);
        Play.tick(s, 0, 0);
        assertFalse(Play.world(s).allyList.contains(boss));
        assertEquals("boss_beaten", ((DialogBox) layer(s).elementAt(1)).speakerName);
        assertEquals("hero", ((DialogBox) layer(s).elementAt(2)).speakerName);
    }

    @Test public void finishingMoveTimesOutWithoutRenaming() {
        st = Play.start();
        st.originX = 10;
        st.originY = 20;
        GameScreen s = bossDown();
        FinishScreen f = (FinishScreen) Play.screen(s);
        // The number sprite sits at originX + 70 + half the board's width, and 50 below the
        // board's top.
        assertEquals(10 + 70 + f.boardSprite.getWidth() / 2, f.numberSprite.getX());
        assertEquals(f.boardSprite.getY() + 50, f.numberSprite.getY());
        // With nextTickTime zeroed, six ticks bring the count to 0, but the screen closes only on
        // the next tick. That leaves the boss undefeated and the name "boss".
        f.nextTickTime = 0;
        Play.ticks(s, 6);
        assertEquals(0, f.secondsLeft);
        assertFalse(f.closed);
        Play.tick(s, 0, 0);
        assertTrue(f.closed);
        assertNull(Play.screen(s));
        assertFalse(Play.world(s).currentAlly.defeated);
        assertEquals("boss", ((DialogBox) layer(s).elementAt(1)).speakerName);
    }

    @Test public void saveEventEndsEachStageAndTheLastEndsTheGame() {
        byte[] next = {6, 5, 5};
        for (int n = 0; n < 3; n++) {
            GameScreen s = open(n, SaveEvent.class, MusicEvent.class);
            // The save event keeps the current player as savedActor, moves stage to n + 1 and
            // writes it where a fresh GameState loads it. The screen finishes only on the next
            // tick, with its sound stopped.
            Play.tick(s, 0, 0);
            assertSame(Play.world(s).currentPlayer, st.savedActor);
            assertEquals(n + 1, st.stage);
            GameState saved = new GameState();
            assertTrue(saved.load());
            assertEquals(n + 1, saved.stage);
            assertFalse(s.isFinished());
            Play.tick(s, 0, 0);
            assertTrue(s.isFinished());
            assertEquals(next[n], s.getNextState());
            assertNull(Play.field(s.soundPlayer, "player"));
        }
        // Played after the last stage, the intro leads to state 2 and resets stage to 0.
        IntroScene end = new IntroScene(Play.g, st);
        Play.tick(end, 0, 0);
        Play.tick(end, 0x100, 0);
        assertTrue(end.isFinished());
        assertEquals(2, end.getNextState());
        assertEquals(0, st.stage);
    }

    @Test public void nextStageKeepsTheCarriedPlayersLivesAndBombs() {
        GameScreen s = open(0, SaveEvent.class);
        Actor p = Play.world(s).currentPlayer;
        p.lives = 1;
        p.bombs = 7;
        Play.tick(s, 0, 0);
        // open(1) reuses st, so the next stage's player starts with the saved actor's lives and
        // bombs.
        Actor q = Play.world(open(1)).currentPlayer;
        assertEquals(1, q.lives);
        assertEquals(7, q.bombs);
    }
}
