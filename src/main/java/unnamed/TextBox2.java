package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text item: its text wrapped to its width (one line as wide as the text when it has none).
 * Selected with focus state 2 it paints in the theme's active link colour.
 */
public class TextBox2 extends Component {

    public byte focusState = 0;

    private final String text;
    private Vector lines;

    public TextBox2(String text) {
        this(text, 0);
    }

    public TextBox2(String text, int width) {
        this.text = text;
        this.width = width;
        layout();
    }

    public void setWidth(int width) {
        super.setWidth(width);
        lines = null;
    }

    public void setFont(Font font) {
        super.setFont(font);
        lines = null;
        layout();
    }

    private Vector lines() {
        if (lines == null) {
            Font f = textFont();
            int w = width > 0 ? width : f.stringWidth(text);
            lines = TextWrapper.wrap(text, f, w, w);
        }
        return lines;
    }

    public int[] preferredSize() {
        Font f = textFont();
        return new int[] {width > 0 ? width : f.stringWidth(text), lines().size() * f.getHeight()};
    }

    /** Wraps the text and takes the height of its lines. */
    public void layout() {
        int[] size = preferredSize();
        width = size[0];
        height = size[1];
        validated = true;
    }

    public void paint(Graphics g) {
        super.paint(g);
        Font f = textFont();
        g.setFont(f);
        if (selected && focusState == 2) {
            g.setColor(Display.getTheme().getColor("link.active.fg.color"));
        } else {
            g.setColor(foregroundColor);
        }
        Vector l = lines();
        for (int i = 0; i < l.size(); i++) {
            g.drawString((String) l.elementAt(i), 0, i * f.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
