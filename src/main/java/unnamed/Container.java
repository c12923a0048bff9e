package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A component holding others; its layout places them, ContainerLayout unless another is set.
 */
public class Container extends Component {

    public final Vector children = new Vector();
    public Callback layout = ContainerLayout.INSTANCE;

    public void add(Component component) {
        component.parent = this;
        children.addElement(component);
        invalidate();
    }

    public final Component getComponent(int index) {
        return (Component) children.elementAt(index);
    }

    /**
     * The extent its layout gave it (none before the first layout), so a nested container keeps
     * the size its own layout computed when the outer layout sizes it.
     */
    public int[] preferredSize() {
        return new int[] {width, height};
    }

    public void layout() {
        layout.handleEvent(this);
        validated = true;
    }

    public void paint(Graphics g) {
        super.paint(g);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        for (int i = 0; i < children.size(); i++) {
            Component child = getComponent(i);
            if (!child.validated) {
                child.validate();
            }
            g.clipRect(child.x, child.y, child.width, child.height);
            g.translate(child.x, child.y);
            child.paint(g);
            g.translate(-child.x, -child.y);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /** The press goes to the last child under the point, in that child's coordinates. */
    protected void pointerPressed(int x, int y) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Component child = getComponent(i);
            if (child.contains(x - child.x, y - child.y)) {
                child.pointerPressed(x - child.x, y - child.y);
                return;
            }
        }
        super.pointerPressed(x, y);
    }
}
