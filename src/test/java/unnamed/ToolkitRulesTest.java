/*
 * Tests the toolkit's layout and painting rules one at a time, without putting anything on the
 * display: focus moves, grid cells, container size, slide steps, text wrapping and where controls
 * and text items draw. Each test builds its components directly, calls layout, validate, paint or
 * key methods on them, and checks fields or the pixels of an offscreen image. Tests that read
 * fonts depend on the theme loaded once before the class runs. The key codes and the ink check
 * come from ToolkitTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the toolkit rests on: focus order, grid cells and alignment, container extent,
 * slide steps, text wrapping and where controls and text items paint.
 */
public class ToolkitRulesTest {

    @BeforeClass
    public static void start() throws Exception {
        // The emulator must be running before any toolkit or lcdui object is created, and the
        // theme must be set before tests ask it for the "font" font.
        Emulator.start();
        Display.getInstance().setTheme(new Theme(ToolkitRulesTest.class.getResourceAsStream("/theme.properties")));
    }

    private static Component focusable() {
        Component c = new Component();
        // A component with an action command can take focus; a bare Component has none, so the
        // focus test expects it to be skipped.
        c.actionCommand = new Command("Use", Command.ITEM, 1);
        return c;
    }

    @Test
    public void focusFollowsTheControlsInChildOrderAndWraps() {
        Form form = new Form();
        Component a = focusable();
        Container row = new Container();
        Component b = focusable();
        Component c = focusable();
        form.add(a);
        form.add(new Component());
        row.add(b);
        row.add(c);
        form.add(row);

        // From no focus, DOWN walks a, then b and c inside the nested row, skipping the bare
        // component, and after c it wraps to a.
        Component[] expected = {a, b, c, a};
        for (int i = 0; i < expected.length; i++) {
            form.keyPressed(ToolkitTest.DOWN);
            form.keyReleased(ToolkitTest.DOWN);
            assertSame(expected[i], form.focused);
        }
        // From a, UP wraps backwards to the last control, c; a press alone is enough here.
        form.keyPressed(ToolkitTest.UP);
        assertSame(c, form.focused);
    }

    @Test
    public void gridFillsRowByRowAndAlignsTheLeftoverPixels() {
        Container grid = new Container();
        grid.layout = new GridLayout(2, 3);
        grid.setSize(10, 9);
        // The grid splits 10 by 9 into 3 columns of 3 (10 / 3, 1 left over) and 2 rows of 4 (9 /
        // 2, 1 left over); right and bottom alignment put that leftover pixel before the cells.
        grid.setAlignment(2 | 16); // right, bottom
        for (int i = 0; i < 7; i++) {
            grid.add(new Component());
        }
        grid.layout();

        Component cell = grid.getComponent(4); // row 1, column 1
        assertEquals(3, cell.width);
        assertEquals(4, cell.height);
        // Index 4 is the second cell of the second row, so x = 1 + 1 * 3 and y = 1 + 1 * 4.
        assertEquals(1 + 3, cell.x);
        assertEquals(1 + 4, cell.y);
        // Six cells hold indexes 0 to 5, so the seventh child is given zero width.
        assertEquals(0, grid.getComponent(6).width); // no cell left for it
    }

    @Test
    public void containerReachesItsChildrenUnlessItsSizeIsFixed() {
        Container outer = new Container();
        Component child = new Component();
        child.setSize(50, 20);
        child.setPosition(10, 5);
        Container inner = new Container();
        Component grandchild = new Component();
        grandchild.setSize(30, 30);
        inner.add(grandchild);
        inner.setPosition(0, 40);
        outer.add(child);
        outer.add(inner);
        outer.layout();
        // The child reaches x 10 + 50 = 60 and y 5 + 20 = 25; inner takes its grandchild's 30 by
        // 30 and reaches y 40 + 30 = 70, so the outer size is the furthest reach, 60 by 70.
        assertEquals(60, outer.width);
        assertEquals(70, outer.height);
        assertEquals(30, inner.width);

        Container fixed = new Container();
        fixed.setSize(20, 20);
        fixed.add(child);
        fixed.layout();
        // With a size set before layout, the container stays 20 wide although its child reaches
        // 60.
        assertEquals(20, fixed.width);
    }

    @Test
    public void slideTakesThreeStepsAtMostOneEvery40msAndEndsOnTheTarget() throws InterruptedException {
        Form form = new Form();
        SlideEffect slide = new SlideEffect(form, 176, 0, 0, 0);
        // Before the first step the effect is not visible and the form sits at the start offset,
        // 176.
        assertFalse(slide.isVisible());
        assertEquals(176, form.x);
        // The form moves 58, 58 and then 60 pixels, so the last step lands exactly on 0.
        int[] expected = {118, 60, 0};
        for (int i = 0; i < 3; i++) {
            // The effect stays focusable while steps remain; after the third it stops being
            // focusable.
            assertTrue(slide.isFocusable());
            Thread.sleep(45);
            assertTrue(slide.isVisible());
            assertEquals(expected[i], form.x);
        }
        assertFalse(slide.isFocusable());
    }

    @Test
    public void textWrapsAtSpacesInsideLongWordsAndAtNewlines() {
        Font font = Display.getTheme().getFont("font");
        assertEquals(0, TextWrapper.wrap(null, font, 100, 100).size());
        // With the first width exactly "aaaa bbbb" and the second exactly "aaaa", the eight-letter
        // word is expected to come out as two pieces of four.
        Vector lines = TextWrapper.wrap("aaaa bbbb aaaaaaaa", font, font.stringWidth("aaaa bbbb"),
                font.stringWidth("aaaa"));
        assertEquals("[aaaa bbbb, aaaa, aaaa]", lines.toString());
        assertEquals("[a, b]", TextWrapper.wrap("a\nb", font, 100, 100).toString());

        // A text input wraps every line with its width: its second row holds two words.
        FormControl input = new FormControl(FormControl.TEXTINPUT);
        input.setText("aaaa bbbb cccc dddd");
        input.rows = 2;
        input.setAlignment(4 | 8);
        int width = font.stringWidth("aaaa bbbb");
        input.setSize(width, 2 * font.getHeight() + 8);
        Image image = Image.createImage(width, input.height);
        input.paint(image.getGraphics());
        int row2 = 4 + font.getHeight();
        // The checked area starts past "cccc " on the second row, so ink there can only come from
        // "dddd" sharing that row.
        assertTrue(ToolkitTest.inked(image, 4 + font.stringWidth("cccc "), row2, width - 3, row2 + font.getHeight()));
    }

    @Test
    public void controlsPaintTheRowsTheyShowInsideAndButtonsWithoutALabel() {
        Font font = Display.getTheme().getFont("font");
        int width = font.stringWidth("aaaa bbbb");
        byte[] styles = {FormControl.TEXTAREA, FormControl.TEXTINPUT};
        for (int i = 0; i < styles.length; i++) {
            // two wrapped lines, one row, against the bottom: the first line shows in the box
            FormControl c = new FormControl(styles[i]);
            c.setText("aaaa bbbb cccc");
            c.setAlignment(4 | 16);
            c.setSize(width, font.getHeight() + 8);
            Image image = Image.createImage(width, c.height);
            c.paint(image.getGraphics());
            // The area is inset from every edge, so ink there is text drawn inside the box and not
            // the border.
            assertTrue(ToolkitTest.inked(image, 6, 4, width - 6, c.height - 3));
        }
        byte[] buttons = {FormControl.IMAGEBUTTON, FormControl.BUTTON};
        for (int i = 0; i < buttons.length; i++) {
            FormControl b = new FormControl(buttons[i]);
            b.setAlignment(1 | 32);
            b.validate();
            // Buttons with no text set still validate to a height equal to their content height,
            // and painting at that size must complete.
            assertEquals(b.height, b.getContentHeight());
            b.paint(Image.createImage(b.width, b.height).getGraphics());
        }
    }

    @Test
    public void textItemMeasuresInTheFontItPaintsAndPlacesItsAccessory() {
        Font large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font body = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        String text = "aaaa bbbb cccc dddd eeee ffff";
        Accessory icon = new Accessory(null, 8, 8, null, "");
        TextComponent item = new TextComponent(1f, 0.5f, 0, null, text, 0, false, false, icon, 5, large, "", 8, -1);
        item.validate();
        int textWidth = item.preferredSize()[0];
        // The expected height uses the small body font for both line height and wrapping, although
        // the large font is passed to the constructor.
        assertEquals(body.getHeight() * TextWrapper.wrap(text, body, textWidth, textWidth).size(), item.height);
        item.paint(Image.createImage(item.width, item.height).getGraphics());
        // After painting, the accessory is placed at x 5, the value passed after it.
        assertEquals(5, icon.x);

        TextComponent signed = new TextComponent(1f, 0.5f, 0, null, "a", 0, false, false, null, 0, large, "sign", -1, -1);
        // A text accessory is measured in the large font that was passed in.
        assertEquals(large.stringWidth("sign"), signed.accessoryWidth);
    }
}
