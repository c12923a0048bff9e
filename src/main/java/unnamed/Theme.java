/*
 * Holds named strings read from a stream of key=value lines and converts them on request. The
 * constructor reads the whole stream, decodes it as UTF-8 and splits it at '\n' into trimmed pairs
 * in one hashtable. The getters look a key up on each call and parse its value then; a missing key
 * gives null, 0 or the default font.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * A table of strings, colours and fonts read from key=value lines. Colours are hex (ff8000),
 * fonts are face,style,size as the lcdui Font constants (0,1,8).
 */
public final class Theme {

    private final Hashtable table = new Hashtable();

    /** An empty table: no strings, black colours, the default font. */
    public Theme() {
    }

    /**
     * Reads to the end of the stream and closes it. A null stream is refused with an IOException.
     * A key repeated on a later line replaces the earlier value.
     */
    public Theme(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("No theme resource");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoding only after the whole read keeps a multi-byte UTF-8 character intact when it is
        // split across two 512-byte reads.
        String text = new String(bytes.toByteArray(), "UTF-8");
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // trim() also drops a trailing '\r', so CRLF files give the same keys and values as LF
            // files.
            String line = text.substring(start, end).trim();
            int eq = line.indexOf('=');
            // eq > 0 skips lines without '=' and lines with an empty key. A line that starts with
            // '#' is a comment even if it holds '='.
            if (eq > 0 && !line.startsWith("#")) {
                table.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            start = end + 1;
        }
    }

    public String getString(String key) {
        return (String) table.get(key);
    }

    public int getColor(String key) {
        String value = getString(key);
        // Takes bare hex digits: "ff8000" gives 16744448. A value with any other character throws
        // NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value, 16);
    }

    public Font getFont(String key) {
        String value = getString(key);
        if (value == null) {
            return Font.getDefaultFont();
        }
        // The value needs two commas. For "0,1,8", comma1 is 1 and comma2 is 3, so the call is
        // Font.getFont(0, 1, 8).
        int comma1 = value.indexOf(',');
        int comma2 = value.indexOf(',', comma1 + 1);
        return Font.getFont(Integer.parseInt(value.substring(0, comma1).trim()),
                Integer.parseInt(value.substring(comma1 + 1, comma2).trim()),
                Integer.parseInt(value.substring(comma2 + 1).trim()));
    }
}
