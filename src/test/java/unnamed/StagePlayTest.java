/*
 * Plays stage 0 through GameScreen with key bits. enter ticks past the opening screens, parks
 * every enemy and lets the stage settle. hold moves the player and checks the play-area bounds on
 * each tick. Tests read the offscreen image, the player's move data and the screen's next state.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class StagePlayTest {
    static final int UP = 0x2, DOWN = 0x40, LEFT = 0x4, RIGHT = 0x20, FIRE = 0x100;

    static GameScreen stage() { return enter(Play.start()); }

    static GameScreen enter(GameState st) {
        GameScreen s = new GameScreen(Play.g, st);
        // Runs at least five ticks, with FIRE on every other one so each counts as a fresh press,
        // until no screen is open; 400 at most.
        for (int i = 0; i < 5 || Play.screen(s) != null; i++) {
            assertTrue(i < 400);
            Play.tick(s, i % 2 * FIRE, 0);
        }
        for (Object e : Play.world(s).enemyList) ((Actor) e).delay = 100000;
        Play.ticks(s, 25);
        return s;
    }

    static Actor player(GameScreen s) { return Play.world(s).currentPlayer; }

    static void hold(GameScreen s, int key, int n) {
        Actor p = player(s);
        for (int i = 0; i < n; i++) {
            Play.tick(s, key, 0);
            assertTrue(p.worldY >= p.minY && p.worldY <= p.maxY);
            // screenX must stay between 0 and 210 after every tick.
            assertTrue(p.screenX >= 0 && p.screenX <= 240 - 30);
        }
    }

    static void settle(GameScreen s) {
        for (int i = 0; i < 100 && player(s).locked; i++) Play.tick(s, 0, 0);
    }

    static int dark(Image img, int top, int bottom) {
        int[] px = new int[240 * (bottom - top)];
        img.getRGB(px, 0, 240, 0, top, 240, bottom - top);
        int n = 0;
        // Counts pixels whose RGB is exactly black, ignoring alpha, across the full 240 width from
        // row top up to bottom - 1.
        for (int c : px) if ((c & 0xffffff) == 0) n++;
        return n;
    }

    @Test public void stageShowsBackgroundPlayerAndHudAndFollowsThePlayer() {
        GameScreen s = stage();
        Game game = Play.game(s);
        Actor p = player(s);
        game.finishLevel();
        hold(s, RIGHT, 15);
        assertTrue(p.worldX > 100);
        assertTrue(game.cameraX > 0);
        assertTrue(Play.world(s).activeActors.contains(p));
        Image img = (Image) Play.field(s, "offscreen");
        // The play area and rows 30 to 35 have no pure black, and rows 210 to 245 are not all
        // black. Rows 250 to 273 hold exactly (240 - 80) × 24 = 3840 black pixels.
        assertEquals(0, dark(img, 40, 200));
        assertTrue(dark(img, 210, 246) < 240 * 36);
        assertEquals(0, dark(img, 30, 36));
        assertEquals((240 - 2 * 40) * 24, dark(img, 250, 274));
        int[] shown = new int[1], sheet = new int[1];
        // The pixel 15 right and 30 down from the player's screen position matches the same point
        // of frame frameIndex on the sheet, whose frames stack 60 pixels apart.
        img.getRGB(shown, 0, 1, p.screenX + 15, p.screenY + 30, 1, 1);
        p.image.getRGB(sheet, 0, 1, 15, p.frameIndex * 60 + 30, 1, 1);
        assertEquals(sheet[0], shown[0]);
    }

    @Test public void arrowsMoveThePlayerWithinThePlayArea() {
        GameScreen s = stage();
        Actor p = player(s);
        int x = p.worldX, y = p.worldY;
        hold(s, RIGHT, 5);
        assertTrue(p.worldX > x);
        x = p.worldX;
        hold(s, LEFT, 5);
        assertTrue(p.worldX < x);
        hold(s, UP, 5);
        assertTrue(p.worldY < y);
        y = p.worldY;
        hold(s, DOWN, 5);
        assertTrue(p.worldY > y);
        hold(s, UP, 40);
        assertEquals(p.minY, p.worldY);
        hold(s, DOWN, 40);
        assertEquals(p.maxY, p.worldY);
        hold(s, LEFT, 60);
        assertEquals(0, p.screenX);
        hold(s, RIGHT, 60);
        assertEquals(210, p.screenX);
    }

    @Test public void fireAttacksWithTheMoveSetOfTheLevelAndTheSkillKeyUsesBombs() {
        GameScreen s = stage();
        Actor p = player(s);
        Play.tick(s, FIRE, 0);
        assertEquals(Actor.MOVE, p.action);
        assertEquals(8, p.frames.baseDamage);
        settle(s);
        // The skill key spends a bomb, leaving 4, for a move of damage 25; with no bombs it does
        // nothing.
        Play.tick(s, 0, GameConfig.keyConfirm);
        assertEquals(4, p.bombs);
        assertEquals(25, p.frames.baseDamage);
        settle(s);
        p.bombs = 0;
        Play.tick(s, 0, GameConfig.keyConfirm);
        assertEquals(0, p.bombs);
        assertEquals(Actor.IDLE, p.action);
        // At level 10, FIRE gives action 0 with damage 12 instead of MOVE with 8.
        p.level = 10;
        Play.tick(s, FIRE, 0);
        assertEquals(0, p.action);
        assertEquals(12, p.frames.baseDamage);
    }

    static void lethalStrike(GameScreen s, BooleanSupplier done) {
        // Puts the first enemy 20 right of a one-health player, turned with setFacing(false), and
        // attacks until done holds, 300 ticks at most.
        Actor p = player(s), e = (Actor) Play.world(s).enemyList.elementAt(0);
        p.health = 1;
        e.worldX = p.worldX + 20;
        e.worldY = p.worldY;
        e.setFacing(false);
        e.setAttack(0);
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 300);
            Play.tick(s, 0, 0);
        }
    }

    @Test public void fromLevel16TheSkillKeyBlastsFoesHigh() {
        GameScreen s = stage();
        Actor p = player(s);
        p.experience = 12000;  // levels 2 to 16
        Play.world(s).loadEnemy("/file/enemy4");
        Actor e = Play.world(s).currentEnemy;
        e.delay = 100000;
        e.worldX = p.worldX + 20;
        e.worldY = p.worldY;
        e.setFacing(false);
        Play.tick(s, 0, 0);
        assertEquals(16, p.level);
        Play.tick(s, 0, GameConfig.keyConfirm);
        for (int i = 0; e.health == e.maxHealth; i++) {
            assertTrue(i < 20);
            Play.tick(s, 0, 0);
        }
        // 65 damage lands, and the enemy takes action 34 with launchSpeed 50.
        assertEquals(e.maxHealth - (50 + 40 / 2 - 5), e.health);
        assertEquals(34, e.action);
        assertEquals(50, e.launchSpeed);
    }

    @Test public void aDefeatedPlayerRespawnsUntilOutOfLivesThenContinues() {
        GameScreen s = stage();
        GameState st = Play.state;
        // One bomb is used. The loop then clears the enemies and taps FIRE until the stage ends
        // with state 6, and the next entry still has 4 bombs.
        Play.tick(s, 0, GameConfig.keyConfirm);
        for (int i = 0; !s.isFinished(); i++) {
            assertTrue(i < 400);
            Play.world(s).enemyList.removeAllElements();
            Play.tick(s, i % 2 * FIRE, 0);
        }
        assertEquals(6, s.getNextState());
        s = enter(st);
        Actor p = player(s);
        assertEquals(4, p.bombs);
        lethalStrike(s, () -> p.lives < 3);
        assertEquals(2, p.lives);
        // Losing a life refills health; with no lives left, the defeat ends the screen with state
        // 7.
        assertEquals(p.maxHealth, p.health);
        assertFalse(s.isFinished());
        p.lives = 0;
        lethalStrike(s, s::isFinished);
        assertEquals(7, s.getNextState());

        ContinueScreen yes = new ContinueScreen(st);
        Play.ticks(yes, 8);
        // LEFT then FIRE on the continue screen leads to state 6 with a player of 3 lives and 5
        // bombs. FIRE alone leads to state 2 and clears continueFlag.
        Play.tick(yes, LEFT, 0);
        Play.tick(yes, FIRE, 0);
        Play.ticks(yes, 8);
        assertTrue(yes.isFinished());
        assertEquals(6, yes.getNextState());
        Actor q = player(new GameScreen(Play.g, st));
        assertEquals(3, q.lives);
        assertEquals(5, q.bombs);

        ContinueScreen no = new ContinueScreen(st);
        Play.ticks(no, 8);
        Play.tick(no, FIRE, 0);
        Play.ticks(no, 8);
        assertTrue(no.isFinished());
        assertEquals(2, no.getNextState());
        assertFalse(st.continueFlag);
    }
}
