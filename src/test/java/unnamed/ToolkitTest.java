/*
 * Drives the toolkit end to end through the emulator: a display shows components on its canvas,
 * and the tests send keys and pointer events to that canvas, read screenshots, and wait for
 * listeners and screen changes. Recorder collects component actions together with the thread that
 * delivered them, because soft-key actions arrive on dispatch threads and the test thread has to
 * wait for them. The display, canvas and MIDlet are set up once and shared by every test, so each
 * test shows its own screen first. The helpers for key codes, pixels and ink are also used by
 * ToolkitRulesTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

import org.microemu.MIDletBridge;

/**
 * What the toolkit does, with its classes joined as the example joins them: a display showing a
 * form of controls, soft keys, a dialog, the text editor, a grid row, the slides and the items.
 */
public class ToolkitTest {

    /**
     * Negative key codes sent to the canvas for up, down, fire and the left and right soft keys.
     */
    static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static Display display;
    private static ComponentHost canvas;
    private static MIDlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        // The MIDlet comes from the emulator's bridge once it has started; the lcdui Display for
        // it is what awaitShown polls.
        midlet = MIDletBridge.getCurrentMIDlet();
        display = Display.getInstance();
        display.setMidlet(midlet);
        display.setTheme(new Theme(ToolkitTest.class.getResourceAsStream("/theme.properties")));
        // The canvas is read after the display is configured and is shared by every test for
        // sending keys and pointer events.
        canvas = Display.getCanvas();
    }

    /** Hears component actions: the command's label, the source and the thread's class. */
    static final class Recorder implements ComponentActionListener {
        final Vector heard = new Vector();

        public synchronized void onComponentAction(Command command, Component source) {
            // Records the command label, the source component and the delivering thread's class
            // name, so tests can check which dispatch thread ran the action.
            heard.addElement(new Object[] {command.getLabel(), source, Thread.currentThread().getClass().getName()});
            // Wakes any thread blocked in await so it can recheck the count.
            notifyAll();
        }

        public void commandAction(Command command, Displayable displayable) {
        }

        synchronized Object[] await(int n) throws InterruptedException {
            // Waits up to about 2 seconds in 100 ms slices; if fewer than n actions have arrived
            // by then, elementAt throws and the test fails.
            long end = System.currentTimeMillis() + 2000;
            while (heard.size() < n && System.currentTimeMillis() < end) {
                wait(100);
            }
            return (Object[]) heard.elementAt(n - 1);
        }
    }

    static FormControl control(byte style, String text, Recorder listener) {
        FormControl c = new FormControl(style);
        c.setText(text);
        // The command's label is the control's text, so the recorded label tells which control
        // fired.
        c.actionCommand = new Command(text, Command.ITEM, 1);
        c.actionListener = listener;
        return c;
    }

    static void key(int code) {
        // A press followed by its release, as a full key stroke reaches the canvas.
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so pixels compare against plain 0xRRGGBB colors.
        return rgb[0] & 0xffffff;
    }

    /** @return whether a dark pixel lies in the area from (x0, y0) to (x1, y1), exclusive */
    static boolean inked(Image image, int x0, int y0, int x1, int y1) {
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                // Only the low (blue) byte is compared, so any pixel whose blue part is below 0x50
                // counts, pure red included.
                if ((pixel(image, x, y) & 0xff) < 0x50) {
                    return true;
                }
            }
        }
        return false;
    }

    static void awaitCurrent(Component c) throws InterruptedException {
        // Polls up to 300 times every 10 ms, about 3 seconds, then asserts, so a screen that never
        // arrives fails here.
        for (int i = 0; i < 300 && display.getCurrent() != c; i++) {
            Thread.sleep(10);
        }
        assertSame(c, display.getCurrent());
    }

    /** Waits for the lcdui display, which changes screens on its event thread, to show d. */
    static void awaitShown(Displayable d) throws InterruptedException {
        javax.microedition.lcdui.Display lcd = javax.microedition.lcdui.Display.getDisplay(midlet);
        for (int i = 0; i < 300 && lcd.getCurrent() != d; i++) {
            Thread.sleep(10);
        }
        assertSame(d, lcd.getCurrent());
    }

    @Test
    public void displayShowsPaintsAndSendsKeysAndPointer() throws InterruptedException {
        final Vector events = new Vector();
        Component screen = new Component() {
            protected void keyPressed(int keyCode) {
                events.addElement("pressed " + keyCode);
            }

            protected void keyReleased(int keyCode) {
                events.addElement("released " + keyCode);
            }

            protected void pointerPressed(int x, int y) {
                events.addElement("pointer " + x + "," + y);
            }
        };
        screen.setBackgroundColor(0xff0000);
        screen.setSize(50, 40);
        screen.setPosition(10, 20);
        display.setScreen(screen, -1);

        awaitShown(canvas);
        Image shot = display.getScreenshot(false);
        // Inside the 50 by 40 red screen at (10, 20) the pixel is red; at (5, 5), outside it, the
        // canvas shows black.
        assertEquals(0xff0000, pixel(shot, 15, 25));
        assertEquals(0x000000, pixel(shot, 5, 5));
        key(DOWN);
        // The pointer at (12, 23) reaches the screen as (2, 3), relative to its position (10, 20).
        canvas.pointerPressed(12, 23);
        assertEquals("[pressed -2, released -2, pointer 2,3]", events.toString());
    }

    @Test
    public void softKeysReachTheListenerOnDispatchThreads() throws InterruptedException {
        Recorder recorder = new Recorder();
        Component screen = new Component();
        screen.primaryAction = new Command("Left", Command.SCREEN, 1);
        screen.secondaryAction = new Command("Right", Command.SCREEN, 1);
        screen.actionListener = recorder;
        display.setScreen(screen, -1);

        canvas.keyPressed(LEFT_SOFT);
        // Waiting for the first action before pressing the second key fixes the order of the two
        // entries.
        Object[] first = recorder.await(1);
        canvas.keyPressed(RIGHT_SOFT);
        Object[] second = recorder.await(2);
        assertEquals("Left", first[0]);
        // The left soft key's action runs on a SlotDispatchThread and the right soft key's on an
        // OtherDispatchThread.
        assertEquals(SlotDispatchThread.class.getName(), first[2]);
        assertEquals("Right", second[0]);
        assertEquals(OtherDispatchThread.class.getName(), second[2]);
    }

    @Test
    public void dialogTellsTheListenerAndReturnsToItsParent() throws InterruptedException {
        Recorder recorder = new Recorder();
        Form parent = new Form();
        display.setScreen(parent, -1);
        display.showDialog("Sure?", (byte) 0, (byte) 2, parent, recorder);
        // The dialog replaces the parent as the current screen.
        assertNotSame(parent, display.getCurrent());

        canvas.keyPressed(RIGHT_SOFT);
        assertEquals("Cancel", recorder.await(1)[0]);
        // The right soft key gives the listener "Cancel" and makes the parent current again.
        assertSame(parent, display.getCurrent());
    }

    @Test
    public void formFocusAndFireReachTheFocusedControl() {
        Recorder recorder = new Recorder();
        Form form = new Form();
        FormControl name = control(FormControl.TEXTINPUT, "name", recorder);
        FormControl check = control(FormControl.CHECKBOX, "check", recorder);
        check.setPosition(0, 30);
        form.add(name);
        form.add(check);
        display.setScreen(form, -1);

        key(DOWN);
        // The first DOWN focuses the text input, the second moves focus to the checkbox and clears
        // the input's active flag.
        assertTrue(name.active);
        key(DOWN);
        assertFalse(name.active);
        assertTrue(check.active);
        key(FIRE);
        // FIRE on the focused checkbox sends exactly one action, with the checkbox as source.
        assertEquals(1, recorder.heard.size());
        assertEquals("check", ((Object[]) recorder.heard.elementAt(0))[0]);
        assertSame(check, ((Object[]) recorder.heard.elementAt(0))[1]);

        // Fast keys reach the form as presses before releases; each release ends its own move.
        canvas.keyPressed(DOWN);
        canvas.keyPressed(DOWN);
        canvas.keyReleased(DOWN);
        canvas.keyReleased(DOWN);
        assertFalse(name.active);
        assertTrue(check.active);
    }

    private static void choose(TextEditScreen editor, String commandField) throws Exception {
        // Takes the editor's own command object from its field by name, through reflection, and
        // passes it to commandAction as if the user had chosen it.
        java.lang.reflect.Field field = TextEditScreen.class.getDeclaredField(commandField);
        field.setAccessible(true);
        editor.commandAction((Command) field.get(editor), editor);
    }

    @Test
    public void textEditorOkStoresBackKeepsAndBothReturnToTheForm() throws Exception {
        Form form = new Form();
        FormControl name = control(FormControl.TEXTINPUT, "old", null);
        form.add(name);
        display.setScreen(form, -1);
        awaitShown(canvas);
        javax.microedition.lcdui.Display lcd = javax.microedition.lcdui.Display.getDisplay(midlet);

        TextEditScreen editor = new TextEditScreen(name);
        lcd.setCurrent(editor);
        awaitShown(editor);
        // The editor is shown and given new text before a command is fired, so the two runs differ
        // only in the command.
        editor.setString("new");
        choose(editor, "backCommand");
        // Back leaves the control's text unchanged, and the canvas is shown again.
        assertEquals("old", name.getText());
        awaitShown(canvas);

        editor = new TextEditScreen(name);
        lcd.setCurrent(editor);
        awaitShown(editor);
        editor.setString("new");
        choose(editor, "okCommand");
        // OK copies the editor's text into the control, and the canvas is shown again.
        assertEquals("new", name.getText());
        awaitShown(canvas);
    }

    @Test
    public void gridRowInAFormGetsEqualCells() {
        Form form = new Form();
        Container row = new Container();
        row.layout = new GridLayout(1, 3);
        row.setPosition(4, 30);
        String[] labels = {"A", "Wide label", "B"};
        int widest = 0;
        for (int i = 0; i < 3; i++) {
            FormControl button = control(FormControl.BUTTON, labels[i], null);
            button.setLabel(labels[i]);
            // The labels differ in width, so equal cells can only come from every cell taking the
            // widest preferred width.
            widest = Math.max(widest, button.preferredSize()[0]);
            row.add(button);
        }
        form.add(row);
        form.layout();

        assertEquals(3 * widest, row.width);
        assertTrue(row.height > 0);
        for (int i = 0; i < 3; i++) {
            Component cell = row.getComponent(i);
            assertEquals(i * widest, cell.x);
            assertEquals(widest, cell.width);
            assertEquals(row.height, cell.height);
        }
        // The form reaches the row's x offset 4 plus its three cells.
        assertEquals(4 + 3 * widest, form.width);
    }

    @Test
    public void slideEffectBringsTheFormToItsPlace() throws InterruptedException {
        Form form = new Form();
        form.setSize(176, 200);
        form.layout();
        // The slide is shown as the screen, but once it finishes the form itself becomes current,
        // back at (0, 0).
        display.setScreen(new SlideEffect(form, 176, 0, 0, 0), -1);
        awaitCurrent(form);
        assertEquals(0, form.x);
        assertEquals(0, form.y);
    }

    @Test
    public void popupPageSlidesUpOverAGraySnapshot() throws InterruptedException {
        Form under = new Form();
        under.setBackgroundColor(0xff0000);
        under.setSize(176, 220);
        display.setScreen(under, -1);
        Screen page = new Screen();
        page.popup = true;
        page.historyEntry = "http://127.0.0.1/popup";
        page.setBackgroundColor(0x0000ff);
        page.setSize(100, 50);
        page.setPosition(20, 60);
        page.layout();

        display.setScreen(new PageSlideEffect(page), -1);
        awaitCurrent(page);
        Image shot = display.getScreenshot(false);
        // Grayed with weights 30/59/11, pure red gives 0.30 * 255 = 76, which is 0x4c in each
        // channel.
        assertEquals(0x4c4c4c, pixel(shot, 5, 5)); // red, grayed 30/59/11
        // Inside the page at (20, 60), sized 100 by 50, its own blue shows unchanged.
        assertEquals(0x0000ff, pixel(shot, 30, 70));
        // Showing the popup page appends its history entry to the display's history.
        assertEquals("http://127.0.0.1/popup", display.history.lastElement());
    }

    private static Image square(int color) {
        Image image = Image.createImage(8, 8);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 8, 8);
        return image;
    }

    private static Image paint(Component c) {
        Image image = Image.createImage(c.width, c.height);
        c.paint(image.getGraphics());
        return image;
    }

    @Test
    public void itemsLayOutAsTheirCommentsSay() {
        Font font = Display.getTheme().getFont("font");
        ImageLabel label = new ImageLabel("Ab", square(0xff0000), 40, 4);
        label.setSize(60, 10);
        Image shot = paint(label);
        assertTrue(inked(shot, 0, 0, font.stringWidth("Ab"), 10));
        assertEquals(0xff0000, pixel(shot, 45, 2));
        // The red image shows at x 45 but not at x 42, so the image starts between those columns,
        // past the text.
        assertEquals(0xffffff, pixel(shot, 42, 2));

        ImageTextItem item = new ImageTextItem(square(0x0000ff), "Item", square(0x00ff00), 100);
        item.iconVisible = false;
        item.layout();
        // Even with the icon hidden, the item's height is the larger of the font height and the
        // 8-pixel images.
        assertEquals(Math.max(font.getHeight(), 8), item.height);
        shot = paint(item);
        // The test expects the blue image at the left edge and the green one near the right end of
        // the 100-pixel width, with the text drawn from x 10.
        assertEquals(0x0000ff, pixel(shot, 1, item.height / 2));
        assertEquals(0x00ff00, pixel(shot, 98, item.height / 2));
        assertTrue(inked(shot, 10, 0, 10 + font.stringWidth("Item"), item.height));
    }
}
