package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * Reads the markup's colour names, alignments and style attributes.
 */
public final class StyleUtil {

    /** Colour names, lowercase, to Integer RGB values. */
    public static final Hashtable colors = new Hashtable();

    static {
        String[] names = {"black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia",
                "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua"};
        int[] values = {0x000000, 0xc0c0c0, 0x808080, 0xffffff, 0x800000, 0xff0000, 0x800080, 0xff00ff,
                0x008000, 0x00ff00, 0x808000, 0xffff00, 0x000080, 0x0000ff, 0x008080, 0x00ffff};
        for (int i = 0; i < names.length; i++) {
            colors.put(names[i], new Integer(values[i]));
        }
    }

    private StyleUtil() {
    }

    /**
     * @return 4 for left, 2 for right, 1 for center (as Component's horizontal alignment), else 0
     */
    public static int parseAlign(String value) {
        value = value.trim().toLowerCase();
        if ("left".equals(value)) {
            return 4;
        }
        if ("right".equals(value)) {
            return 2;
        }
        return "center".equals(value) ? 1 : 0;
    }

    /**
     * @return 8 for top, 16 for bottom, 32 for middle or center (as Component's vertical
     *         alignment), else 0
     */
    public static int parseValign(String value) {
        value = value.trim().toLowerCase();
        if ("top".equals(value)) {
            return 8;
        }
        if ("bottom".equals(value)) {
            return 16;
        }
        return "middle".equals(value) || "center".equals(value) ? 32 : 0;
    }

    /**
     * Applies "name: value" pairs split by ';': color and background-color (a name of colors or
     * #rrggbb), text-align, vertical-align and font-weight: bold. Other names and values that
     * cannot be read are ignored.
     */
    public static void applyStyle(Element element, String style) {
        int start = 0;
        while (start < style.length()) {
            int end = style.indexOf(';', start);
            if (end < 0) {
                end = style.length();
            }
            String pair = style.substring(start, end);
            start = end + 1;
            int colon = pair.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = pair.substring(0, colon).trim().toLowerCase();
            String value = pair.substring(colon + 1).trim().toLowerCase();
            Integer color = parseColor(value);
            if ("color".equals(name) && color != null) {
                element.setTextColor(color.intValue());
            } else if ("background-color".equals(name) && color != null) {
                element.setBackgroundColor(color.intValue());
            } else if ("text-align".equals(name)) {
                element.align |= parseAlign(value);
            } else if ("vertical-align".equals(name)) {
                element.align |= parseValign(value);
            } else if ("font-weight".equals(name) && "bold".equals(value)) {
                Font f = element.getFont() != null ? element.getFont() : Font.getDefaultFont();
                element.setFont(Font.getFont(f.getFace(), f.getStyle() | Font.STYLE_BOLD, f.getSize()));
            }
        }
    }

    private static Integer parseColor(String value) {
        if (value.startsWith("#") && value.length() == 7) {
            try {
                return new Integer(Integer.parseInt(value.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return (Integer) colors.get(value);
    }
}
