package unnamed;

import javax.microedition.lcdui.Graphics;

// Idle state: does nothing but prepare the game when entered
public final class IdleState2 extends Screen {

    public final void onKey(int keyStates, int pressedKey) {
    }

    public final void update() {
    }

    public final void paint(Graphics g, int x, int y) {
    }

    /**
     * The game is prepared once on entry. onKey, update and paint do nothing.
     */
    public final void enter(Game game) {
        game.prepare();
        finished = true;
    }
}
