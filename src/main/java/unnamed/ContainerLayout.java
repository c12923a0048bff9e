package unnamed;

import java.util.Hashtable;

public final class ContainerLayout implements Callback {

	public static final ContainerLayout INSTANCE = new ContainerLayout();

	/**
	 * Sizes each child in place, then makes top large enough to reach every child's far edge,
	 * unless top has a fixed size.
	 */
	public final void handleEvent(Container top) {
		int srcX = 0;
		int width = 0;
		int srcY = 0;
		int height = 0;
		Component w;

		for (int i = 0; i < top.children.size(); ++i) {
			w = (Component) top.children.elementAt(i);

			// Nested containers are laid out first so their sizes are final before use.
			if (w instanceof Container) {
				((Container) w).layout.handleEvent((Container) w);
			}

			int size[];

			if ((size = w.getValidatedSize()) == null) {
				size = w.preferredSize();
			}

			// Children with no size keep their old size and don't widen the extent. A child at
			// x=10, width 50 reaches 60.
			if (size != null) {
				w.width = size[0];
				w.height = size[1];

				srcX = w.x + w.width;
				srcY = w.y + w.height;

				if (srcX > width) {
					width = srcX;
				}

				if (srcY > height) {
					height = srcY;
				}
			}
		}

		int[] size;

		if ((size = top.getValidatedSize()) == null) {
			size = top.preferredSize();
			top.width = size[0] > width ? size[0] : width;
			top.height = size[1] > height ? size[1] : height;
		} else {
			top.width = size[0];
			top.height = size[1];
		}
	}

	/**
	 * Only for compatibility with Callback (no function).
	 */
	public final void invoke(String url, String mimeType, Hashtable headers, AsyncImageLoader c) {
	}

	/**
	 * Only for compatibility with Callback (no function).
	 */
	public final void reportError(String msg, Throwable cause) {
	}

	/**
	 * Only for compatibility with Callback (no function).
	 */
	public final void notifyStatus(String key, String value, byte state, int number) {
	}

	/**
	 * Only for compatibility with Callback (no function).
	 */
	public final AsyncImageLoader createSession(Request item) {
		return null;
	}

	/**
	 * Only for compatibility with Callback (no function).
	 */
	public final void setState(int state) {
	}

	/**
	 * Only for compatibility with Callback (no function).
	 */
	public final void setScreen(int i, Component c) {
	}
}
