/*
 * Extends CommandListener with a callback that also receives the component whose command fired.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public interface ComponentActionListener extends CommandListener {

	void onComponentAction(Command command, Component component);

}
