/*
 * Shows a text box and an image accessory side by side as one component. Font, bold and reset go
 * to both children, while width and height reach only the text. Painting fills the clip with the
 * background color unless it holds the default value. It then draws each child inside its own
 * clipped and translated area, restoring the graphics state after each.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLabel extends Component {

    private Accessory image;
    private TextBox2 text;

    /**
     * Text sits at x 0 and the image at textWidth + spacing; with 40 and 4 the image lands at x 44.
     */
    public ImageLabel(String s, Image image, int textWidth, int spacing) {
        text = new TextBox2(s);
        this.image = new Accessory(image, "");
        text.setPosition(0, 0);
        this.image.setPosition(textWidth + spacing, 0);
    }

    /**
     * Only the text is resized; the image keeps its own width.
     */
    public final void setWidth(int width) {
        super.setWidth(width);
        text.setWidth(width);
    }

    public final void reset() {
        super.reset();
        text.reset();
        image.reset();
    }

    public final void setFont(Font font) {
        super.setFont(font);
        text.setFont(font);
        image.setFont(font);
    }

    public final void setBold(boolean bold) {
        super.setBold(bold);
        text.setBold(bold);
        image.setBold(bold);
    }

    public final void paint(Graphics graphics) {
        int translateX = graphics.getTranslateX();
        int translateY = graphics.getTranslateY();
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        // -16777216 is 0xff000000, the default background set in Element's constructor; with that
        // value no fill is drawn.
        if (super.backgroundColor != -16777216) {
            graphics.setColor(super.backgroundColor);
            graphics.fillRect(clipX, clipY, clipWidth, clipHeight);
        }

        // each child is painted clipped and translated to its own bounds
        graphics.clipRect(text.x, text.y, text.getWidth(), text.getHeight());
        graphics.translate(text.x, text.y);
        text.paint(graphics);
        // Translating by the difference returns to the saved origin, whatever translation the
        // child left behind.
        graphics.translate( translateX - graphics.getTranslateX(), translateY - graphics.getTranslateY() );
        // clipRect only narrows the clip, so the saved clip must be restored before the image's
        // rectangle is applied.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);

        graphics.clipRect(image.x, image.y, image.getWidth(), image.getHeight());
        graphics.translate(image.x, image.y);
        image.paint(graphics);
        graphics.translate( translateX - graphics.getTranslateX(), translateY - graphics.getTranslateY() );
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * As with width, the image's height is left unchanged.
     */
    public final void setHeight(int i) {
        super.setHeight(i);
        text.setHeight(i);
    }
}
