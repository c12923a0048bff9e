/*
 * Draws a one-line item made of a left icon, a TextBox2 and a right icon, with the option of
 * showing the icons only while the item is selected. The constructor sizes the text box to the
 * space between the icons, and layout places it after the left icon and sets the item height.
 * paint draws the icons around the text box and restores the caller's translation and clip
 * afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTextItem extends Accessory {

    private TextBox2 textBox;

    // when set, the icons are drawn only while focused
    public boolean iconVisible = true;

    private int padding = 2;

    private byte focusState = 0;

    private Image leftIcon;

    private Image rightIcon;

    public ImageTextItem(Image img1,
                         String text,
                         Image img2,
                         int w) {

        super(null, "");

        leftIcon = img1;
        rightIcon = img2;

        // Text width is the item width minus both icons and two paddings; for w=120 and two
        // 16-pixel icons that is 120 - (16+2+16+2) = 84. Both icons must be non-null here.
        textBox = new TextBox2(text, (w - (leftIcon.getWidth() + padding + img2.getWidth() + padding)));

        this.width = w;
    }

    public final void setWidth(int w) {

        // The text box gets the full width here, not the reduced width the constructor gave it.
        super.setWidth(w);
        textBox.setWidth(w);

    }

    public final void setFont(Font f) {

        super.setFont(f);
        textBox.setFont(f);
    }

    public final void layout() {

        if (textBox != null) {
            textBox.layout();
        }

        // Text starts right after the left icon plus padding, at the top of the item.
        textBox.setPosition(leftIcon.getWidth() + padding, 0);

        if (font == null) {

            font = Display.getTheme().getFont("font");
        }

        // Height is the taller of the font line and the left icon; the right icon's height is not
        // considered.
        int maxH = font.getHeight();
        if (maxH < leftIcon.getHeight()) {

            maxH = leftIcon.getHeight();
        }

        this.height = maxH;

        this.setSize(width, height);

        super.layout();
    }

    public final void paint(Graphics g) {

        int xt = g.getTranslateX();
        int yt = g.getTranslateY();

        int xc = g.getClipX();
        int yc = g.getClipY();
        int wc = g.getClipWidth();
        int hc = g.getClipHeight();

        // A background of -0x1000000 means no fill; any other colour paints the whole clip area.
        if (this.backgroundColor != -0x1000000) {
            g.setColor(this.backgroundColor);

            g.fillRect(xc, yc, wc, hc);
        }

        // background
        if (this.selected) {

            // focused
            if (focusState == 2) {

                g.setColor(Display.getTheme().getColor(
                        "link.active.bg.color"));

                g.fillRect(xc, yc, wc, hc);
            }

        }

        // left icon
        if (!iconVisible || this.selected) {

            // Vertically centred: with height 20 and a 16-pixel icon the top is at 10 - 8 = 2.
            g.drawImage(leftIcon, 0, (height / 2) - (leftIcon.getHeight() / 2),
                    Graphics.LEFT | Graphics.TOP);
        }

        // anchor text
        g.clipRect(textBox.x, textBox.y, textBox.getWidth(), textBox.getHeight());
        g.translate(textBox.x, textBox.y);
        textBox.paint(g);

        // Translating by the difference returns to the translation saved at entry, whatever the
        // text box left behind.
        g.translate((xt - g.getTranslateX()), (yt - g.getTranslateY()));

        // Undoes the clip narrowed for the text box so the right icon can be drawn outside it.
        g.setClip(xc, yc, wc, hc);

        if (!iconVisible || this.selected) {

            // The right icon is aligned to the right edge of the item width.
            g.drawImage(rightIcon, width - rightIcon.getWidth(),
                    (height / 2) - (rightIcon.getHeight() / 2),
                    Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void setSelected(boolean selected) {

        super.setSelected(selected);

        textBox.setSelected(selected);
    }

    // the given state is ignored; the item always becomes focused
    public final void setFocusState(byte focusState) {

        textBox.focusState = 2;
        this.focusState = 2;
    }

    public final void setHeight(int h) {

        super.setHeight(h);
        this.textBox.setHeight(h);
    }
}
