package example;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AsyncImageLoader;
import unnamed.Callback;
import unnamed.Component;
import unnamed.ComponentActionListener;
import unnamed.Container;
import unnamed.Display;
import unnamed.Form;
import unnamed.FormControl;
import unnamed.GridLayout;
import unnamed.ImageLabel;
import unnamed.ImageTextItem;
import unnamed.MenuCommand;
import unnamed.PageLoader;
import unnamed.PageSlideEffect;
import unnamed.Request;
import unnamed.Screen;
import unnamed.SlideEffect;
import unnamed.TextBox2;
import unnamed.TextEditScreen;
import unnamed.Theme;

/**
 * The toolkit's example: a form with every FormControl style, an image label, an image text item
 * and a grid row, slid in from the right. The arrow keys move the focus and FIRE uses the focused
 * control: a text input opens the text editor, a check box or radio button toggles, a button asks
 * through a dialog. The left soft key opens a popup page over a gray snapshot of the form; the
 * right one loads the web page named by the Start-Page property, whose menu items load theirs.
 */
public class ToolkitExample extends MIDlet implements ComponentActionListener, Callback {

    private Form form;
    private FormControl area;
    private FormControl check;
    private FormControl radio1;
    private FormControl radio2;
    private Command pageCommand;
    private Command closeCommand;
    private Command webCommand;
    private PageLoader pages;

    protected void startApp() throws MIDletStateChangeException {
        if (form != null) {
            return;
        }
        Display display = Display.getInstance();
        display.setMidlet(this);
        try {
            display.setTheme(new Theme(getClass().getResourceAsStream("/theme.properties")));
        } catch (IOException e) {
            throw new MIDletStateChangeException(e.getMessage());
        }
        int w = display.getWidth();
        form = new Form();
        form.setBackgroundColor(Display.getTheme().getColor("bg.alt1.color"));
        // Leaves a strip at the bottom for the soft-key labels.
        form.setSize(w, display.getHeight() - 18);

        area = control(FormControl.TEXTAREA, "Arrows move the focus, FIRE uses a control.", false);
        area.rows = 2;
        area.setAlignment(4 | 8);
        int y = place(area, 4, 2, w - 8, 2 * area.font.getHeight() + 8);
        FormControl name = control(FormControl.TEXTINPUT, "Name", true);
        place(name, 4, y, 100, name.font.getHeight() + 8);
        check = control(FormControl.CHECKBOX, null, true);
        place(check, 110, y + 3, 16, 16);
        radio1 = control(FormControl.RADIOBUTTON, null, true);
        place(radio1, 132, y + 3, 16, 16);
        radio2 = control(FormControl.RADIOBUTTON, null, true);
        y = place(radio2, 152, y + 3, 16, 16) + 3;
        FormControl password = control(FormControl.PASSWORDINPUT, "secret", true);
        password.constraints = TextField.PASSWORD;
        y = place(password, 4, y, 100, name.font.getHeight() + 8);

        // A row of three equal cells: the grid takes its size from the widest button.
        Container row = new Container();
        row.layout = new GridLayout(1, 3);
        row.setPosition(4, y);
        String[] labels = {"Image", "Round", "Framed"};
        byte[] styles = {FormControl.IMAGEBUTTON, FormControl.ROUNDBUTTON, FormControl.BUTTON};
        for (int i = 0; i < 3; i++) {
            FormControl button = control(styles[i], null, true);
            // the round button shows its text, the others their label
            button.setLabel(labels[i]);
            button.setText(labels[i]);
            button.setAlignment(1 | 32);
            row.add(button);
        }
        form.add(row);
        row.layout();
        y = row.y + row.height + 4;

        ImageLabel label = new ImageLabel("Image label", square(12, 0xc03030), 80, 4);
        y = place(label, 4, y, w - 8, 14);
        ImageTextItem item = new ImageTextItem(square(12, 0x3060c0), "Image text item", square(12, 0x30a030), w - 8);
        item.iconVisible = false;
        item.layout();
        place(item, 4, y, item.width, item.height);

        pageCommand = new Command("Page", Command.SCREEN, 1);
        form.primaryAction = pageCommand;
        webCommand = new Command("Web", Command.SCREEN, 1);
        form.secondaryAction = webCommand;
        closeCommand = new Command("Close", Command.BACK, 1);
        form.actionListener = this;
        form.layout();
        display.setScreen(new SlideEffect(form, w, 0, 0, 0), -1);
    }

    private FormControl control(byte style, String text, boolean focusable) {
        FormControl c = new FormControl(style);
        c.setText(text);
        c.setAlignment(4 | 32);
        if (focusable) {
            c.actionCommand = new Command("Use", Command.ITEM, 1);
            c.actionListener = this;
        }
        return c;
    }

    /** Adds a component to the form with a fixed size; returns the y below it. */
    private int place(Component c, int x, int y, int width, int height) {
        c.setSize(width, height);
        c.setPosition(x, y);
        form.add(c);
        return y + height + 4;
    }

    private static Image square(int size, int color) {
        Image image = Image.createImage(size, size);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        return image;
    }

    /** A popup page with a line of text, slid up over a gray snapshot of the form. */
    private void showPage() {
        Screen page = new Screen();
        page.popup = true;
        page.setBackgroundColor(Display.getTheme().getColor("bg.alt2.color"));
        TextBox2 text = new TextBox2("A popup page. The left soft key closes it.", 120);
        text.setPosition(8, 8);
        page.add(text);
        page.setSize(136, text.height + 16);
        page.setPosition(20, 60);
        page.primaryAction = closeCommand;
        page.actionListener = this;
        page.layout();
        Display.getInstance().setScreen(new PageSlideEffect(page), -1);
    }

    public void onComponentAction(Command command, Component source) {
        Display display = Display.getInstance();
        if (command == webCommand) {
            if (pages == null) {
                pages = new PageLoader(this, this);
            }
            pages.reload(getAppProperty("Start-Page"), "GET", null, null);
        } else if (command instanceof MenuCommand) {
            pages.reload(((MenuCommand) command).key, "GET", null, null);
        } else if (command == pageCommand) {
            showPage();
        } else if (command == closeCommand) {
            display.setScreen(form, -1);
        } else if (source == check) {
            check.highlighted = !check.highlighted;
        } else if (source == radio1 || source == radio2) {
            radio1.highlighted = source == radio1;
            radio2.highlighted = source == radio2;
        } else if (source instanceof FormControl && ((FormControl) source).style >= FormControl.TEXTINPUT
                && ((FormControl) source).style <= FormControl.PASSWORDINPUT) {
            javax.microedition.lcdui.Display.getDisplay(this).setCurrent(new TextEditScreen((FormControl) source));
        } else if (source instanceof FormControl) {
            display.showDialog(((FormControl) source).getLabel() + " button pressed.",
                    (byte) 0, (byte) 2, form, this);
        } else {
            // the dialog's OK or Cancel
            area.setText(command.getLabel() + " chosen in the dialog.");
        }
        display.repaint();
    }

    public void commandAction(Command command, Displayable displayable) {
    }

    /** Shows a loaded page, or the error page of an unsupported type in a dialog. */
    public void invoke(String method, String url, Hashtable headers, AsyncImageLoader page) {
        if (page.screen == null) {
            Display.getInstance().showDialog(page.error, (byte) 0, (byte) 1, null, this);
            return;
        }
        page.screen.primaryAction = closeCommand;
        page.screen.actionListener = this;
        Display.getInstance().setScreen(new PageSlideEffect(page.screen), -1);
    }

    public void reportError(String method, Throwable cause) {
        Display.getInstance().showDialog(String.valueOf(cause.getMessage()), (byte) 0, (byte) 1, null, this);
    }

    public void notifyStatus(String key, String value, byte state, int number) {
    }

    public AsyncImageLoader createSession(Request request) {
        return null;
    }

    public void setState(int state) {
    }

    public void setScreen(int i, Component c) {
    }

    public void handleEvent(Container c) {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
