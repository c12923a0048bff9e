package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks a text into lines that fit a width, at spaces where it can and inside a word that is
 * wider than a line; a newline always ends a line.
 */
public final class TextWrapper {

    private TextWrapper() {
    }

    /**
     * @return the lines, the first at most firstLineWidth wide and the others lineWidth; no lines
     *         for a null text
     */
    public static Vector wrap(String text, Font font, int firstLineWidth, int lineWidth) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        }
        int start = 0;
        int length = text.length();
        while (start < length) {
            int limit = lines.size() == 0 ? firstLineWidth : lineWidth;
            int end = start;
            int lastSpace = -1;
            while (end < length && text.charAt(end) != '\n'
                    && font.substringWidth(text, start, end - start + 1) <= limit) {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            // A word did not fit: the line ends at the last space before it.
            if (end < length && text.charAt(end) != '\n' && text.charAt(end) != ' ' && lastSpace > start) {
                end = lastSpace;
            } else if (end == start && end < length && text.charAt(end) != '\n') {
                end++;
            }
            lines.addElement(text.substring(start, end).trim());
            start = end;
            if (start < length && (text.charAt(start) == ' ' || text.charAt(start) == '\n')) {
                start++;
            }
        }
        return lines;
    }
}
