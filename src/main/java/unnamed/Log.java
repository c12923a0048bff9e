/*
 * Static logger that writes INFO, WARN and ERROR lines to each ConsoleLogger in an array built
 * once in the static initialiser; debug drops its message.
 */
package unnamed;

public final class Log {

    private static boolean enabled = false;
    private static ConsoleLogger[] loggers;

    static {
        loggers = new ConsoleLogger[] { new ConsoleLogger() };
    }

    private Log() {
    }

    public static void debug(String message) {
    }

    public static void info(String message) {
        // The static initialiser fills the array with one ConsoleLogger, so each message is
        // printed once.
        if (loggers != null) {
            for (int i = 0; i < loggers.length; i++) {
                loggers[i].print("INFO: " + message);
            }
        }
    }

    public static void error(String message, Throwable t) {
        if (loggers != null) {
            for (int i = 0; i < loggers.length; i++) {
                ConsoleLogger l = loggers[i];
                l.print("ERROR: " + message);
                // With a throwable, its class name and message are printed as extra lines, and
                // printStackTrace writes the trace once per logger.
                if (t != null) {
                    l.print("ERROR: " + t.getClass().getName());
                    l.print("ERROR: " + t.getMessage());
                    t.printStackTrace();
                }
            }
        }
    }

    public static void warn(String message, Throwable t) {
        if (loggers != null) {
            for (int i = 0; i < loggers.length; i++) {
                ConsoleLogger l = loggers[i];
                l.print("WARN: " + message);
                if (t != null) {
                    l.print("WARN: " + t.getClass().getName());
                    l.print("WARN: " + t.getMessage());
                    t.printStackTrace();
                }
            }
        }
    }

    public static void warn(String message) {
        if (loggers != null) {
            for (int i = 0; i < loggers.length; i++) {
                loggers[i].print("WARN: " + message);
            }
        }
    }
}
