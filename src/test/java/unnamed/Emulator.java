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

    public static void start(String midlet) {
        start(midlet, new String[0]);
    }

    /** Starts the emulator with a MIDlet, giving it the emulator's options first. */
    public static synchronized void start(String midlet, String[] options) {
        if (!started) {
            started = true;
            String[] args = new String[options.length + 5];
            System.arraycopy(options, 0, args, 0, options.length);
            System.arraycopy(new String[] {"--rms", "memory", "--appclassloader", "system", midlet}, 0, args, options.length, 5);
            org.microemu.app.Headless.main(args);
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
