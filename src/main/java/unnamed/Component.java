package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The base of every toolkit element: bounds, colours, font, alignment, selection state, the
 * commands it raises and the listener that hears them. A component paints in its own coordinates;
 * its parent translates to x and y.
 */
public class Component {

    public int x;
    public int y;
    public int width;
    public int height;
    public Font font;
    public int foregroundColor = 0;
    /** 0xff000000 means no background is painted. */
    public int backgroundColor = 0xff000000;
    public boolean active;
    public boolean selected;
    public boolean validated;
    public boolean dirty;
    /** The command raised when the component is fired, and who hears it. */
    public Command actionCommand;
    public ComponentActionListener actionListener;
    /** The commands of the left and right soft keys while this component is the screen. */
    public Command primaryAction;
    public Command secondaryAction;
    /** The component an effect wraps; the display paints at its position. */
    public Component wrapped;
    public int state;

    Component parent;
    private int alignment;
    private int[] fixedSize;
    private Callback callback;

    /**
     * Sets the bounds and fixes them: getValidatedSize() returns this size from now on.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
        fixedSize = new int[] {width, height};
    }

    /**
     * @return the size fixed by setSize, or null when none was fixed.
     */
    public final int[] getValidatedSize() {
        return fixedSize;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setBold(boolean bold) {
        Font f = font != null ? font : Font.getDefaultFont();
        int style = bold ? f.getStyle() | Font.STYLE_BOLD : f.getStyle() & ~Font.STYLE_BOLD;
        setFont(Font.getFont(f.getFace(), style, f.getSize()));
    }

    /** @return the component's font, else the theme's "font". */
    final Font textFont() {
        return font != null ? font : Display.getTheme().getFont("font");
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /** @return 8 top, 16 bottom or 32 centre, 0 when none is set. */
    public final int getVerticalAlign() {
        return alignment & (8 | 16 | 32);
    }

    /** @return 4 left, 2 right or 1 centre, 0 when none is set. */
    public final int getHorizontalAlign() {
        return alignment & (1 | 2 | 4);
    }

    /**
     * @return the size this component wants, or null when it keeps the size it has.
     */
    public int[] preferredSize() {
        return null;
    }

    /**
     * Takes the fixed or preferred size while both bounds are still zero.
     */
    public void validate() {
        if (width == 0 && height == 0) {
            int[] size = getValidatedSize();
            if (size == null) {
                size = preferredSize();
            }
            if (size != null) {
                width = size[0];
                height = size[1];
            }
        }
        validated = true;
    }

    public void invalidate() {
        validated = false;
    }

    public void layout() {
        validate();
    }

    public void updateLayout() {
        invalidate();
        requestRepaint();
    }

    public void refresh() {
        invalidate();
        requestRepaint();
    }

    public void reset() {
        active = false;
        selected = false;
        invalidate();
    }

    public void paint(Graphics g) {
        if (backgroundColor != 0xff000000) {
            g.setColor(backgroundColor);
            g.fillRect(0, 0, width, height);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final void setLink(MenuCommand link) {
        actionCommand = link;
    }

    public final void setLinkHandler(ComponentActionListener handler) {
        actionListener = handler;
    }

    public final Component getParent() {
        return parent;
    }

    /** @return whether the point, in this component's coordinates, lies inside it. */
    public boolean contains(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    public final int getAvailableWidth() {
        return width;
    }

    public final int getAvailableHeight() {
        return height;
    }

    public int getContentHeight() {
        return height;
    }

    public final void requestRepaint() {
        Display.getInstance().repaint();
    }

    /** Key codes pressed on this component reach the callback's setState. */
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setState(int state) {
        this.state = state;
    }

    protected void keyPressed(int keyCode) {
        if (callback != null) {
            callback.setState(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }
}
