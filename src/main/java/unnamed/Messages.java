package unnamed;

/**
 * Translates the program's texts through the display's theme table; a text it lacks stays as it is.
 */
public final class Messages {

    private Messages() {
    }

    public static String get(String text) {
        String translated = Display.getTheme().getString(text);
        return translated != null ? translated : text;
    }
}
