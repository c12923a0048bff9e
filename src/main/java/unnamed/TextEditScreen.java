/*
 * A full-screen text box for editing a FormControl's text. It remembers the component shown when
 * it was built; OK copies the text back, and either command returns to that component, shows the
 * control's form, lays a Form out again and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextEditScreen extends TextBox implements ComponentActionListener {

    private Component target;
    private FormControl control;
    private Command okCommand;
    private Command backCommand;

    public TextEditScreen(FormControl control) {
        super("", control.getText(), control.maxSize, control.constraints);
        this.control = control;
        okCommand = new Command(Messages.get("Ok"), Command.OK, 1);
        backCommand = new Command(Messages.get("Back"), Command.BACK, 1);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
        // Captured at construction, so it must be built while the calling screen is current.
        target = Display.getInstance().getCurrent();
    }

    public final void onComponentAction(Command action, Component source) {}

    public final void commandAction(Command command, Displayable displayable) {
        // Back skips this, leaving the control's text unchanged.
        if (command == okCommand) {
            control.setText(getString());
        }
        Display d = Display.getInstance();
        d.setCurrentComponent(target);
        d.showForm(control);
        if (target instanceof Form) {
            ((Form)target).layoutAt(-1, -1);
        }
        d.repaint();
    }

}
