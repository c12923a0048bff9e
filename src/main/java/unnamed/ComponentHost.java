package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen lcdui canvas the display paints on. Keys and pointer presses go to the current
 * component; the soft keys (codes -6 and -7) raise its primary and secondary actions on dispatch
 * threads.
 */
public final class ComponentHost extends Canvas {

    private final Display display;

    ComponentHost(Display display) {
        this.display = display;
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        display.paint(g, true);
    }

    protected void keyPressed(int keyCode) {
        Component c = display.getCurrent();
        if (c == null) {
            return;
        }
        if (keyCode == -6 && c.primaryAction != null && c.actionListener != null) {
            new SlotDispatchThread(this, c).start();
        } else if (keyCode == -7 && c.secondaryAction != null && c.actionListener != null) {
            new OtherDispatchThread(this, c).start();
        } else {
            c.keyPressed(keyCode);
        }
        repaint();
    }

    protected void keyReleased(int keyCode) {
        Component c = display.getCurrent();
        if (c != null) {
            c.keyReleased(keyCode);
            repaint();
        }
    }

    protected void pointerPressed(int x, int y) {
        Component c = display.getCurrent();
        if (c != null) {
            Component at = c.wrapped != null ? c.wrapped : c;
            c.pointerPressed(x - at.x, y - at.y);
            repaint();
        }
    }
}
