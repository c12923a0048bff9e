/*
 * Holds the style and position state of one element: colors, font, alignment, language, id and
 * link. That state is filled from attribute sets and later pushed onto a Component by applyTo.
 * Subclasses supply layout, render and resolve. An offset and count pair is moved by advance and
 * shift, and a pending value gates advance. copyFrom lets one element take on another's text
 * styling and link.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract class Element {

    protected int backgroundColor;
    protected int textColor;
    protected ComponentActionListener linkHandler;
    protected MenuCommand link;
    protected BlockElement block;
    protected String id;
    private String lang;
    protected int align;
    protected int pending;
    int offset;
    int count;
    String content;
    protected Font font;
    protected int dirty;

    public String getContent() {
        return content;
    }

    protected final void parseAttributes(AttributeSet set) {
        String id = set.getAttribute(null, "id");
        if (id != null) this.id = id;
        String style = set.getAttribute(null, "style");
        if (style != null) StyleUtil.applyStyle(this, style);
        String lang = set.getAttribute(null, "lang");
        if (lang != null) this.lang = lang;
    }

    /**
     * Acts only when simple is true or pending is nonzero; it then clears pending, adds i to
     * offset and stores i as count. With offset 10 and pending 1, advance(5, false) leaves offset
     * 15, count 5 and pending 0, and a second advance(5, false) changes nothing.
     */
    public final void advance(int i, boolean simple) {
        if (simple || pending != 0) {
            pending = 0;
            offset += i;
            count = i;
        }
    }

    public final void shift(int i) {
        offset += i;
    }

    public abstract void layout(Canvas2 canvas, AsyncImageLoader loader, AttributeSet set);

    public abstract void render(AsyncImageLoader loader);

    protected final void parseAlign(AttributeSet set) {
        String align = set.getAttribute(null, "align");
        // Bits are ORed in, so alignment set earlier is kept and never cleared here.
        if (align != null) this.align |= StyleUtil.parseAlign(align);
        String valign = set.getAttribute(null, "valign");
        if (valign != null) this.align |= StyleUtil.parseValign(valign);
    }

    protected final void parseColors(AttributeSet attrs) {
        String bgcolor = attrs.getAttribute(null, "bgcolor");
        if ( bgcolor != null ) {
            // Only names found in StyleUtil.colors are used, matched in lower case; an unknown
            // name leaves the color as it was.
            String realVal = bgcolor.toLowerCase();
            Integer integer = (Integer) StyleUtil.colors.get(realVal);
            if (integer != null) backgroundColor = integer.intValue();
        }
        String text = attrs.getAttribute(null, "text");
        if (text != null) {
            String lowerCase = text.toLowerCase();
            Integer integer = (Integer) StyleUtil.colors.get(lowerCase);
            if (integer != null) textColor = integer.intValue();
        }
    }

    public final void applyTo(Component component) {
        component.setFont(font);
        component.foregroundColor = textColor;
        component.setBackgroundColor(backgroundColor);
        // The element's alignment bits are added to the component's own, not substituted for them.
        component.setAlignment(component.getAlignment() | align);
        if (dirty > 0) component.setDirty(true);
        // Without a link, the component keeps whatever link and handler it already had.
        if (link != null) {
            component.setLink(link);
            component.setLinkHandler(linkHandler);
        }
    }

    public final void copyFrom(Element element) {
        // Background color, id, dirty state, offset and count are not copied, only text styling
        // and the link.
        font = element.font;
        textColor = element.textColor;
        align = element.align;
        lang = element.lang;
        link = element.link;
        linkHandler = element.linkHandler;
    }

    public final int getPending() {
        return pending;
    }

    public abstract void resolve(Element element, String s);

    public Element() {
        textColor = 0;
        // This equals -16777216, the value ImageLabel.paint tests for to skip filling its
        // background.
        backgroundColor = 0xff000000;
        count = 0;
        content = "";
        dirty = 0;
    }

    public final void setTextColor(int color){
        textColor = color;
    }

    public final void setBackgroundColor(int color){
        backgroundColor = color;
    }

    // the argument is ignored; any call marks the element
    public final void markDirty(int i) {
        dirty = 1;
    }

    public final Font getFont() {
        return font;
    }

    public final void setFont(Font font) {
        this.font = font;
    }
}
