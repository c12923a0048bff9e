/*
 * An abstract component that may hold another component in the inherited wrapped field. Subclasses
 * decide focus, visibility and painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Wrapper extends Component {

    public Wrapper(Component component) {
        super.wrapped = component;
    }

    public Wrapper() {
    }

    public abstract boolean isFocusable();
    public abstract boolean isVisible();
    public abstract void paint(Graphics g);
}
