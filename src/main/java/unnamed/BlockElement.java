package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A block of the page (body, p, div and the like): its content flows left to right in lines
 * inside its component, and the block takes a line of its own in the enclosing block. The
 * outermost block fills the width of the display on the page's screen.
 * <p>
 * While content is added, offset is the bottom of the current line, count its height and
 * pending how far along it the content reaches; dirty is the block's width.
 */
public class BlockElement extends Element {

    protected Container component = new Container();

    protected String tagName;

    public final String getTagName() {
        return tagName;
    }

    /**
     * @return the width this block lays its content out in
     */
    public final int getWidth() {
        return dirty;
    }

    public void layout(Canvas2 canvas, AsyncImageLoader loader, AttributeSet attributes) {
        tagName = attributes.getName().toLowerCase();
        Element parent = canvas.getParent();
        if (parent != null) {
            copyFrom(parent);
            block = parent instanceof BlockElement ? (BlockElement) parent : parent.block;
        } else {
            font = Display.getTheme().getFont("font");
            textColor = Display.getTheme().getColor("fg.color");
        }
        parseAttributes(attributes);
        parseAlign(attributes);
        parseColors(attributes);
        if (block != null) {
            // a block starts on a fresh line of the enclosing block
            block.advance(0, false);
            block.component.add(component);
            component.x = block.getPending();
            component.y = block.offset - block.count;
            dirty = block.getWidth() - block.getPending();
        } else {
            loader.screen.add(component);
            dirty = Display.getInstance().getWidth();
        }
        applyTo(component);
    }

    public void resolve(Element element, String text) {
        setText(element, text);
    }

    /**
     * Adds the text in p's font and colours where the current line goes on, or on a new line
     * when it does not fit there; text longer than a line is wrapped to the block's width.
     */
    public void setText(Element p, String text) {
        Font f = p.font;
        if (pending > 0 && f.stringWidth(text) > getWidth() - pending) {
            advance(0, false);
        }
        TextBox2 box = new TextBox2(text, Math.min(f.stringWidth(text), getWidth() - pending));
        p.applyTo(box);
        addChild(p, box);
    }

    /**
     * Adds the component where the current line goes on, or on a new line when it does not fit
     * there; the line grows to the component's height. A component first on its line is
     * centred or put right by e's alignment.
     */
    public final void addChild(Element e, Component c) {
        if (!c.validated) {
            c.validate();
        }
        if (pending > 0 && c.width > getWidth() - pending) {
            advance(0, false);
        }
        int x = pending;
        if (pending == 0 && (e.align & 1) != 0) {
            x = (getWidth() - c.width) / 2;
        } else if (pending == 0 && (e.align & 2) != 0) {
            x = getWidth() - c.width;
        }
        c.setPosition(Math.max(0, x), offset - count);
        component.add(c);
        pending = Math.max(0, x) + c.width;
        ensureHeight(c.height - count);
    }

    /**
     * Makes the current line h pixels higher, moving the block's bottom down with it; zero or
     * less changes nothing.
     */
    public final void ensureHeight(int h) {
        if (h > 0) {
            offset += h;
            count += h;
        }
    }

    public void render(AsyncImageLoader loader) {
        // as ListItemBox: the enclosing line covers this block, which fills it to the right
        int height = offset;
        if (block != null) {
            block.ensureHeight(height - block.count);
            block.pending += dirty;
        }
        component.setSize(dirty, height);
    }
}
