/*
 * A Command that also carries a key, an optional listener, data text and enabled, visible and
 * priority flags for a menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class MenuCommand extends Command {

	public String key;
	
	private ComponentActionListener listener;

	public String data = null;

	/**
	 * indicates if this element is enabled.
	 */
	public boolean enabled = false;

	/**
	 * indicates if this element is visible or not.
	 */
	public boolean visible = true;

	public int priority = 5;

	boolean hasMenuText = false;

	public MenuCommand(String label, int type, int priority, String key) {
		// The type and priority arguments are ignored: always OK with priority 1, and the priority
		// field stays 5.
		super(label, Command.OK, 1);
		this.key = key;
	}

	public MenuCommand(String label, int type, int priority) {
		// The priority argument is ignored and key stays null.
		super(label, type, 1);
	}

	public MenuCommand(String source) {
		// Fixed "Menu" label; hasMenuText marks commands built from source text.
		super("Menu", Command.OK, 1);
		data = source;
		hasMenuText = true;
	}

	public MenuCommand(String label, int type, int priority,
			String text, ComponentActionListener listener) {
		super(label, Command.OK, 1);
		this.key = text;
		this.listener = listener;
	}

	public final String getKey() {
		return key;
	}

	public final ComponentActionListener getListener() {
		return listener;
	}
}
