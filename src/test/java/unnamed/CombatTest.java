/*
 * Drives combat in a SpriteWorld one update at a time, with no scene or keys. setUp puts a player
 * and an enemy on one row and parks the enemy's own choices. The helpers strike from 20 to the
 * left, wait on a condition or sample the enemy's steps, and each test then traces health, actions
 * and counters.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;

public class CombatTest {
    SpriteWorld w;
    Game game;
    Actor p, e;

    @Before public void setUp() {
        Play.start();
        w = new SpriteWorld();
        w.setViewport(0, 60, 240, 80);
        w.loadPlayer("/file/role1");
        w.loadEnemy("/file/enemy1");
        game = new Game();
        game.loadMap(new ResourceStream("/file/stage1"));
        game.setRegion(0, 60, 240, 80);
        p = w.currentPlayer;
        e = w.currentEnemy;
        p.worldX = 100;
        p.worldY = 100;
        e.worldY = 100;
        e.setFacing(false);
        // A delay this large never runs out within a test, so the enemy makes no pick of its own.
        e.delay = 100000;
    }

    void run(int n) {
        for (int i = 0; i < n; i++) w.update(game, Play.g);
    }

    void strike(int set, int frame) {
        e.worldX = 120;
        p.setMove(set);
        // Fails if 20 updates pass without the frame; the one further update lets that frame land
        // before callers check.
        for (int i = 0; p.frameIndex != frame; i++) {
            assertTrue(i < 20);
            run(1);
        }
        run(1);
    }

    void until(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 200);
            run(1);
        }
    }

    // How an enemy of the state moves from dx right of and dy below the player, over many picks:
    // x and y for steps left and up, X and Y for steps right and down.
    String moves(int state, int dx, int dy) {
        String seen = "", kinds = "";
        for (int r = 0; r < 80; r++) {
            e.worldX = p.worldX + dx;
            e.worldY = p.worldY + dy;
            e.setState(state);
            e.delay = 0;
            e.setStance(0);
            run(1);
            // The first update made the pick and set delay; running it down to 1 finishes the step
            // before positions are compared.
            for (int i = e.delay; i > 1; i--) run(1);
            assertEquals(1, e.delay);
            seen += e.worldX < p.worldX + dx ? "x" : e.worldX > p.worldX + dx ? "X" : "";
            seen += e.worldY < p.worldY + dy ? "y" : e.worldY > p.worldY + dy ? "Y" : "";
        }
        // Each letter appears once, in xXyY order, so "xy" means there were steps both left and
        // up.
        for (char c : "xXyY".toCharArray())
            if (seen.indexOf(c) >= 0) kinds += c;
        return kinds;
    }

    @Test public void enemiesStepTowardOrAwayFromThePlayerByStateAndWaitOutTheirDelay() {
        p.hitLayer = 0;  // no hit stop from the enemy's own strikes
        // Index k - 1 holds state k's result at 60 right and 10 below (far), and at 20 right on
        // the same row (near).
        String[] far = {"x", "xy", "xy", "xXy", "xy", "y"}, near = {"", "", "xY", "X", "x", "x"};
        for (int k = 1; k <= 6; k++) {
            assertEquals("state " + k, far[k - 1], moves(k, 60, 10));
            assertEquals("state " + k, near[k - 1], moves(k, 20, 0));
        }
    }

    @Test public void strikesDamageFlinchGuardKnockDownLaunchAndDefeat() {
        strike(0, 4);
        // 40 - 12 = 28, and the later check shows that nothing more lands during the rest of the
        // move.
        assertEquals(40 - (8 + 10 / 2 - 1), e.health);
        assertEquals(Actor.HURT, e.action);
        until(() -> p.action == Actor.IDLE);
        assertEquals(28, e.health);

        e.setDefend(0);
        strike(0, 4);
        // Guarding halves the 12: 28 - 6 = 22.
        assertEquals(28 - 12 / 2, e.health);
        until(() -> p.action == Actor.IDLE);

        strike(0, 4);
        // Unguarded, the full 12 takes 22 to 10, and the action is 33 rather than HURT.
        assertEquals(10, e.health);
        assertEquals(33, e.action);
        until(() -> e.action == Actor.IDLE);

        e.health = 40;
        strike(3, 5);
        // Move set 3 on frame 5 takes 24, and eight updates later the enemy is airborne.
        assertEquals(40 - (20 + 5 - 1), e.health);
        run(8);
        assertTrue(e.z > 0 && !e.grounded);
        until(() -> e.z == 0 && e.grounded && e.action == Actor.IDLE);
        assertTrue(e.recoverTimer > 0);
        // Struck while recoverTimer is positive, it takes the full 12: 16 to 4.
        strike(0, 4);
        assertEquals(16 - 12, e.health);
        assertEquals(33, e.action);
        until(() -> e.action == Actor.IDLE);

        e.defense = 20;  // above the strike's 8 + 10 / 2: no damage, and no heal
        strike(0, 4);
        assertEquals(4, e.health);
        until(() -> e.action == Actor.IDLE);

        e.defense = 1;
        p.killCount = 14;
        e.health = 1;
        strike(0, 4);
        // Once the enemy leaves enemyList, the player has 40 experience, a 15th kill and power 1.
        until(() -> !w.enemyList.contains(e));
        assertEquals(40, p.experience);
        assertEquals(15, p.killCount);
        assertEquals(1, p.power);
    }

    @Test public void anEnemyHeldByAHitOrPlayingAnActionDoesNotPick() {
        e.setState(0);
        e.delay = 0;
        strike(0, 4);
        e.setState(1);
        // Setting state 1 after the hit shows no pick during nine HURT updates, with delay staying
        // 0; the tenth update sets a delay.
        for (int i = 0; i < 9; i++) {
            run(1);
            assertEquals(Actor.HURT, e.action);
            assertEquals(0, e.delay);
        }
        run(1);
        assertTrue(e.delay > 0);
    }

    @Test public void armourTakesTheDamageWithoutFlinching() {
        w.enemyList.removeElement(e);
        w.loadEnemy("/file/boss");
        e = w.currentEnemy;
        e.delay = 100000;
        e.worldY = 100;
        strike(0, 4);
        // The boss loses 5, and its action stays IDLE.
        assertEquals(420 - (8 + 5 - 8), e.health);
        assertEquals(Actor.IDLE, e.action);
    }

    @Test public void powerStopsAtNineAndARespawnPutsThePlayerTowardTheMiddle() {
        p.killCount = 29;
        p.power = 9;
        e.health = 1;
        strike(0, 4);
        until(() -> !w.enemyList.contains(e));
        assertEquals(30, p.killCount);
        assertEquals(9, p.power);

        w.loadEnemy("/file/enemy1");
        e = w.currentEnemy;
        e.delay = 100000;
        // The staggered enemy at x 40 hits the player at x 20 until a life goes. After the respawn
        // the player stands at x 80 with power 5 and action 27, and the enemy's stagger is 0.
        p.worldX = 20;
        p.health = 1;
        p.lives = 2;
        p.power = 0;
        e.worldX = 40;
        e.worldY = 100;
        e.setFacing(false);
        e.stagger = 100;
        e.setAttack(0);
        until(() -> p.lives == 1);
        assertEquals(80, p.worldX);
        assertEquals(5, p.power);
        assertEquals(27, p.action);
        assertTrue(e.action == 22 || e.action == 33);
        assertEquals(0, e.stagger);
    }
}
