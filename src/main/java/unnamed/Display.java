package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The toolkit's display: shows one screen component on its host canvas, with overlays below it,
 * the soft-key labels and a busy mark, and steps running effects on one thread.
 */
public final class Display implements ComponentActionListener, Runnable {

    private static Display instance;

    private final ComponentHost canvas;
    private javax.microedition.lcdui.Display lcdDisplay;
    private Theme theme = new Theme();
    private Component current;
    private final Vector overlays = new Vector();
    final Vector history = new Vector();
    private final CyclicList effects = new CyclicList();
    boolean busy;

    private Component dialogParent;
    private ComponentActionListener dialogListener;

    private Display() {
        canvas = new ComponentHost(this);
        Thread effectThread = new Thread(this);
        effectThread.start();
    }

    public static synchronized Display getInstance() {
        if (instance == null) {
            instance = new Display();
        }
        return instance;
    }

    /** @return the lcdui canvas the components are shown on. */
    public static ComponentHost getCanvas() {
        return getInstance().canvas;
    }

    public static Theme getTheme() {
        return getInstance().theme;
    }

    public static Theme getResources() {
        return getInstance().theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /** Takes the MIDlet whose lcdui display shows the host canvas. */
    public void setMidlet(MIDlet midlet) {
        lcdDisplay = javax.microedition.lcdui.Display.getDisplay(midlet);
    }

    public int getWidth() {
        return canvas.getWidth();
    }

    public int getHeight() {
        return canvas.getHeight();
    }

    public Component getCurrent() {
        return current;
    }

    /** Makes the component current without showing the canvas. */
    public void setCurrentComponent(Component component) {
        current = component;
    }

    /**
     * Shows a component as the screen. An effect (a Wrapper) is stepped until it ends; the
     * overlays are cleared unless a popup page or an effect is shown.
     */
    public void setScreen(Component screen, int transition) {
        if (screen instanceof Wrapper) {
            synchronized (effects.lock) {
                effects.items.addElement(screen);
                effects.lock.notify();
            }
        } else if (!(screen instanceof Screen && ((Screen) screen).popup)) {
            overlays.removeAllElements();
        }
        if (!screen.validated) {
            screen.layout();
        }
        current = screen;
        showForm(screen);
    }

    /** Brings the host canvas back, showing the current component with the given control in it. */
    public void showForm(Component control) {
        if (lcdDisplay != null && lcdDisplay.getCurrent() != canvas) {
            lcdDisplay.setCurrent(canvas);
        }
        repaint();
    }

    /**
     * Shows a message with OK, and with Cancel when buttons is 2, on the soft keys. The chosen
     * command goes to the listener after the parent (else the screen before) is shown again.
     */
    public void showDialog(String message, byte type, byte buttons, Component parent, ComponentActionListener listener) {
        dialogParent = parent != null ? parent : current;
        dialogListener = listener;
        Form dialog = new Form();
        dialog.setBackgroundColor(theme.getColor("bg.alt1.color"));
        TextBox2 text = new TextBox2(message, getWidth() - 8);
        text.setPosition(4, 4);
        dialog.add(text);
        dialog.setSize(getWidth(), getHeight() - softKeyFont().getHeight() - 2);
        dialog.primaryAction = new Command(Messages.get("Ok"), Command.OK, 1);
        if (buttons > 1) {
            dialog.secondaryAction = new Command(Messages.get("Cancel"), Command.CANCEL, 1);
        }
        dialog.actionListener = this;
        setScreen(dialog, -1);
    }

    public void onComponentAction(Command command, Component source) {
        setScreen(dialogParent, -1);
        if (dialogListener != null) {
            dialogListener.onComponentAction(command, source);
        }
    }

    public void commandAction(Command command, Displayable displayable) {
    }

    public void repaint() {
        canvas.repaint();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        repaint();
    }

    /** @return an image of what the display shows, with the busy mark only when asked. */
    public Image getScreenshot(boolean withBusyMark) {
        Image image = Image.createImage(getWidth(), getHeight());
        paint(image.getGraphics(), withBusyMark);
        return image;
    }

    /** Adds a component painted below the screen, at the given place among the overlays. */
    public void addOverlay(Component overlay, int layer) {
        overlays.insertElementAt(overlay, Math.max(0, Math.min(layer, overlays.size())));
        repaint();
    }

    public void updateHistory(String entry) {
        if (entry != null) {
            history.addElement(entry);
        }
    }

    private static Font softKeyFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    void paint(Graphics g, boolean withBusyMark) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(theme.getColor("bg.color"));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < overlays.size(); i++) {
            Component overlay = (Component) overlays.elementAt(i);
            if (!overlay.validated) {
                overlay.validate();
            }
            g.translate(overlay.x, overlay.y);
            overlay.paint(g);
            g.translate(-overlay.x, -overlay.y);
        }
        Component screen = current;
        if (screen == null) {
            return;
        }
        Component at = screen.wrapped != null ? screen.wrapped : screen;
        g.translate(at.x, at.y);
        screen.paint(g);
        g.translate(-at.x, -at.y);
        g.setClip(0, 0, w, h);

        // The soft-key labels need a free strip below the screen.
        Font font = softKeyFont();
        if ((screen.primaryAction != null || screen.secondaryAction != null) && at.y + screen.height + font.getHeight() + 2 <= h) {
            g.setColor(theme.getColor("bg.color"));
            g.fillRect(0, h - font.getHeight() - 2, w, font.getHeight() + 2);
            g.setColor(theme.getColor("fg.color"));
            g.setFont(font);
            if (screen.primaryAction != null) {
                g.drawString(screen.primaryAction.getLabel(), 2, h - 1, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (screen.secondaryAction != null) {
                g.drawString(screen.secondaryAction.getLabel(), w - 2, h - 1, Graphics.RIGHT | Graphics.BOTTOM);
            }
        }
        if (busy && withBusyMark) {
            g.setColor(theme.getColor("link.active.bg.color"));
            g.fillRect(w - 10, 2, 8, 8);
        }
    }

    /** Steps the running effects in turn; an ended one is dropped and what it wraps shown. */
    public void run() {
        while (true) {
            try {
                Wrapper effect = (Wrapper) effects.nextItem();
                if (!effect.isFocusable()) {
                    effects.removeItem(effect);
                    if (current == effect && effect.wrapped != null) {
                        current = effect.wrapped;
                    }
                    repaint();
                } else if (effect.isVisible()) {
                    repaint();
                }
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                Log.error("Effect failed", e);
            }
        }
    }
}
