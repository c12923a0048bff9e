package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A positioned container whose controls with a command take the focus in turn with the direction
 * keys. Each key goes to the control left and to the control reached, so both change state; other
 * keys go to the focused control.
 */
public class Form extends Container {

    Component focused;
    private Component left;
    /** Focus moves pressed and not yet released, oldest first: {control left, control reached}. */
    private final Vector moves = new Vector();

    public final int getPositionX() {
        return x;
    }

    public final int getPositionY() {
        return y;
    }

    /** Lays the form out again, at (x, y) unless they are -1. */
    public final void layoutAt(int x, int y) {
        if (x != -1 && y != -1) {
            setPosition(x, y);
        }
        layout();
    }

    private void collectFocusable(Container container, Vector into) {
        for (int i = 0; i < container.children.size(); i++) {
            Component c = container.getComponent(i);
            if (c.actionCommand != null) {
                into.addElement(c);
            }
            if (c instanceof Container) {
                collectFocusable((Container) c, into);
            }
        }
    }

    private static boolean isDirection(int action) {
        return action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.UP || action == Canvas.DOWN;
    }

    protected void keyPressed(int keyCode) {
        int action = Display.getCanvas().getGameAction(keyCode);
        if (isDirection(action)) {
            Vector focusable = new Vector();
            collectFocusable(this, focusable);
            left = focused;
            if (focusable.size() > 0) {
                int i = focusable.indexOf(focused);
                if (i < 0) {
                    i = 0;
                } else if (action == Canvas.UP || action == Canvas.LEFT) {
                    i = (i + focusable.size() - 1) % focusable.size();
                } else {
                    i = (i + 1) % focusable.size();
                }
                focused = (Component) focusable.elementAt(i);
            }
            if (left != focused) {
                if (left != null) {
                    left.keyPressed(keyCode);
                }
                focused.keyPressed(keyCode);
                moves.addElement(new Component[] {left, focused});
            }
        } else if (focused != null) {
            focused.keyPressed(keyCode);
        }
        super.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        if (isDirection(Display.getCanvas().getGameAction(keyCode))) {
            // A release ends the oldest move still pressed: keys pressed before the last one is
            // released (as the emulator sends fast keys) keep their pairs.
            if (moves.size() > 0) {
                Component[] move = (Component[]) moves.elementAt(0);
                moves.removeElementAt(0);
                if (move[0] != null) {
                    move[0].keyReleased(keyCode);
                }
                move[1].keyReleased(keyCode);
            }
        } else if (focused != null) {
            focused.keyReleased(keyCode);
        }
    }
}
