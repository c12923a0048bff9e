package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Starts MicroEmulator headless in the test JVM, once, with a MIDlet; after it the MIDP classes
 * work. Record stores are kept in memory.
 */
public final class Emulator {

    private static boolean started;

    private Emulator() {
    }

    /** Starts the emulator with a MIDlet that does nothing. */
    public static void start() {
        start(Idle.class.getName());
    }

    public static synchronized void start(String midlet) {
        if (!started) {
            started = true;
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midlet});
        }
    }

    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }
}
