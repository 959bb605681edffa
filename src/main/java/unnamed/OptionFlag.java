/*
 * Reads one byte from a stream and later uses it to show or hide an actor: zero hides it and any
 * other value shows it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// Option Flag - sets an actor's visibility from a loaded flag
public final class OptionFlag {

    public byte enabled = 0x1;
    
    public OptionFlag(DataInputStream in) { 
        load(in);
    }
    
    private void load(DataInputStream in) { 
        try {
            // If the read fails, enabled keeps its default of 1, so the actor is shown.
            enabled = in.readByte();
        }
            catch (IOException e) { e.printStackTrace(); }
    }
    
    public final void applyTo(Actor character) {
        if (enabled == 0x0) character.visible = false;
        else character.visible = true;
    }
}
