package unnamed;

import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Boots MicroEmulator headless for tests: 240x320 device, in-memory RMS, MIDlet M as current.
public class Emulator {
    public static M midlet;

    public static synchronized M start() {
        // (re)boot if never started or if M was destroyed (notifyDestroyed)
        if (midlet == null || MIDletBridge.getMIDletContext(midlet) == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--quiet", "--appclassloader", "system",
                "--resizableDevice", "240", "320", M.class.getName()});
        }
        // Image.createImage(String) reads resources via the current MIDlet's class
        MIDletBridge.setCurrentMIDlet(midlet);
        return midlet;
    }

    public static class M extends MIDlet {
        public M() { midlet = this; }
        protected void startApp() {}
        protected void pauseApp() {}
        protected void destroyApp(boolean unconditional) {}
    }
}
