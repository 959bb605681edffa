/*
 * Drives actor behaviours through whole SpriteWorld ticks rather than calling them one by one.
 * setUp loads the player and the first stage into a world whose rows run from 60 to 140, and
 * run(n) ticks it n times. Each test sets actor fields and checks them afterwards. data packs each
 * int into one byte of a stream, and behaviour finds the first attached behaviour of a given
 * class.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class BehavioursTest {
    SpriteWorld w = new SpriteWorld();
    Game game = new Game();
    Actor p;

    @Before public void setUp() {
        Play.start();
        w.setViewport(0, 60, 240, 80);
        w.loadPlayer("/file/role1");
        p = w.currentPlayer;
        game.loadMap(new ResourceStream("/file/stage1"));
        game.setRegion(0, 60, 240, 80);
    }

    void run(int n) {
        for (int i = 0; i < n; i++)
            w.update(game, Play.g);
    }

    static DataInputStream data(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++)
            b[i] = (byte) v[i];
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    Object behaviour(Actor a, Class<?> type) {
        for (Object o : a.getBehaviors())
            if (type.isInstance(o))
                return o;
        return null;
    }

    @Test public void placementSetsTheBoxFromEitherEdge() {
        w.setViewport(0, 50, 240, 100);
        w.loadAlly("/file/boss");
        Actor b = w.currentAlly;
        p.getBehaviors().addElement(new Placement(data(0, 0, 0, 20, 0, 5, 0, 100, 0, 10)));
        run(1);
        assertArrayEquals(new int[] {90, 200, 50, 130}, new int[] {b.minX, b.maxX, b.minY, b.maxY});
        assertArrayEquals(new int[] {20, 90, 60, 140}, new int[] {p.minX, p.maxX, p.minY, p.maxY});
    }

    @Test public void optionFlagHidesOnZeroAndShowsOtherwise() {
        OptionFlag f = new OptionFlag(data(0));
        p.getBehaviors().addElement(f);
        run(1);
        assertFalse(p.visible);
        // Any nonzero value shows the actor, not just 1.
        f.enabled = 2;
        run(1);
        assertTrue(p.visible);
    }

    @Test public void countdownStopsAtZeroAndReadyMarkerReadies() {
        p.getBehaviors().addElement(new Countdown());
        p.getBehaviors().addElement(new ReadyMarker());
        // Two ticks from 1: the second leaves delay at zero instead of taking it negative.
        p.delay = 1;
        run(2);
        assertEquals(0, p.delay);
        assertTrue(p.ready);
    }

    @Test public void damageHandlerCapsHealthAndEnergy() {
        p.health = p.maxHealth + 30;
        p.energy = p.maxEnergy + 30;
        run(1);
        assertEquals(p.maxHealth, p.health);
        assertEquals(p.maxEnergy, p.energy);
        // A value under the cap is left as it is.
        p.health = 50;
        run(1);
        assertEquals(50, p.health);
    }

    @Test public void knockbackTimerHoldsInTheAirAndRunsOutOnTheFloor() {
        p.recoverTimer = 5;
        run(1);
        assertEquals(4, p.recoverTimer);
        // Negative values count up toward zero. A zero timer with the actor off the floor is set
        // to 30.
        p.recoverTimer = -3;
        run(1);
        assertEquals(-2, p.recoverTimer);
        p.recoverTimer = 0;
        p.z = 10;
        run(1);
        assertEquals(30, p.recoverTimer);
    }

    @Test public void stateHandlerEndsTheWalkWhenTheTimerRunsOut() {
        p.play(4, 1, 0);
        w.resetTimer();
        run(3);
        assertEquals(Actor.WALK, p.action);
        int x = p.worldX;
        assertTrue(x > 0);
        // The fourth tick brings the world timer to zero: the walk ends with no further step.
        run(1);
        assertEquals(Actor.IDLE, p.action);
        assertEquals(0, p.moveMode);
        assertEquals(x, p.worldX);
    }

    @Test public void scoreHandlerTurnsExperienceIntoLevels() {
        // 350 - 100 - 200 = 50 left over: two thresholds are passed, reaching level 3 with 300
        // needed for the next.
        p.experience = 350;
        run(1);
        assertEquals(3, p.level);
        assertEquals(50, p.experience);
        assertEquals(300, p.nextExperience);
        assertEquals(144, p.maxHealth);
    }

    @Test public void lostHealthPlaysTheSoundAndThrowsSparks() {
        SoundHandler sound = (SoundHandler) behaviour(p, SoundHandler.class);
        ParticleHandler sparks = (ParticleHandler) behaviour(p, ParticleHandler.class);
        // The first ticks only record health, since the handlers start at -1, so nothing plays or
        // flies yet.
        run(2);
        assertNull(sound.sound);
        assertEquals(0, sparks.sparks[0][2]);
        p.health -= 10;
        run(1);
        assertNotNull(sound.sound);
        assertEquals(8, sparks.sparks[0][2]);
        // The emulator opens no wave player without an audio line; a tune shows what is played.
        sound.sound = new SoundPlayer("/sounds/title.mid", "audio/midi");
        Player tune = (Player) Play.field(sound.sound, "player");
        // No health is lost this tick: the sparks count down from 8 to 7 and the tune stays
        // realized, not started.
        run(1);
        assertEquals(7, sparks.sparks[0][2]);
        assertEquals(Player.REALIZED, tune.getState());
        p.health -= 10;
        run(1);
        assertEquals(Player.STARTED, tune.getState());
    }

    @Test public void edgeHandlerStopsActorsLeavingButNotEntering() {
        w.loadEnemy("/file/enemy1");
        Actor e = w.currentEnemy;
        e.delay = 100;
        e.worldX = e.screenX = 0;
        // Moving out across the left edge stops the enemy where it stands.
        e.setMove(2, 1, 18);
        run(1);
        assertEquals(0, e.moveMode);
        assertEquals(0, e.worldX);
        e.worldX = e.screenX = 210;
        e.setMove(2, 1, 0);
        run(1);
        assertEquals(0, e.moveMode);
        assertEquals(210, e.worldX);
        e.worldX = e.screenX = -30;
        // From outside, moving inward is allowed: one step of 2 brings -30 to -28.
        e.setMove(2, 1, 0);
        run(1);
        assertEquals(-28, e.worldX);
        e.worldX = e.screenX = 0;
        e.setFacing(true);
        // A launch at the edge keeps moveMode 3 but loses its speed.
        e.launch(20);
        run(1);
        assertEquals(3, e.moveMode);
        assertEquals(0, e.moveSpeed);
    }

    @Test public void floorHandlerKeepsTheRowsAndLandsThrownActors() {
        // Rows outside 60 to 140 are pulled back to the nearer end.
        p.worldY = 500;
        run(1);
        assertEquals(140, p.worldY);
        p.worldY = 0;
        run(1);
        assertEquals(60, p.worldY);
        p.launch(20);
        boolean flew = false;
        for (int i = 0; i < 20; i++) {
            run(1);
            flew |= !p.grounded;
        }
        assertTrue(flew);
        assertTrue(p.grounded);
        assertEquals(0, p.z);
        assertEquals(0, p.moveMode);
        // Raised without a launch, the player still falls and lands within 20 ticks.
        p.z = 30;
        run(1);
        assertFalse(p.grounded);
        run(20);
        assertTrue(p.grounded);
        assertEquals(0, p.z);
        assertEquals(0, p.moveMode);
    }
}
