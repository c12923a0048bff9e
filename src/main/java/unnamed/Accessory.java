package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image item; while it has no image it shows its alternative text. Its size is the given one,
 * else the image's, else the text's.
 */
public class Accessory extends Component {

    Image image;
    private final String alt;
    private int anchor = Graphics.TOP | Graphics.LEFT;

    public Accessory(Image image, String alt) {
        this(image, -1, -1, null, alt);
    }

    public Accessory(Image image, int width, int height, Font font, String alt) {
        this.image = image;
        this.alt = alt == null ? "" : alt;
        this.font = font;
        if (width != -1 && height != -1) {
            setSize(width, height);
        } else {
            validate();
        }
    }

    /** Sets the image; without a fixed size the item takes the image's size. */
    public final void setImage(Image image) {
        this.image = image;
        if (getValidatedSize() == null && image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
        requestRepaint();
    }

    /** Sets where the image sits in the item, as a Graphics anchor. */
    public final void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public int[] preferredSize() {
        if (image != null) {
            return new int[] {image.getWidth(), image.getHeight()};
        }
        Font f = textFont();
        return new int[] {f.stringWidth(alt), alt.length() == 0 ? 0 : f.getHeight()};
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (image != null) {
            int ix = (anchor & Graphics.HCENTER) != 0 ? width / 2 : (anchor & Graphics.RIGHT) != 0 ? width : 0;
            int iy = (anchor & Graphics.VCENTER) != 0 ? height / 2 : (anchor & Graphics.BOTTOM) != 0 ? height : 0;
            g.drawImage(image, ix, iy, anchor);
        } else if (alt.length() > 0) {
            g.setColor(foregroundColor);
            g.setFont(textFont());
            g.drawString(alt, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
