package unnamed;

import java.util.Hashtable;

public final class ContainerLayout implements Callback {

	public static final ContainerLayout INSTANCE = new ContainerLayout();

	/**
	 * Sizes each child in place, then makes container large enough to reach every child's far edge,
	 * unless container has a fixed size.
	 */
	public final void handleEvent(Container container) {
		int right = 0;
		int width = 0;
		int bottom = 0;
		int height = 0;
		Component child;

		for (int i = 0; i < container.children.size(); ++i) {
			child = (Component) container.children.elementAt(i);

			// Nested containers are laid out first so their sizes are final before use.
			if (child instanceof Container) {
				((Container) child).layout.handleEvent((Container) child);
			}

			int size[];

			if ((size = child.getValidatedSize()) == null) {
				size = child.preferredSize();
			}

			// Children with no size keep their old size and don't widen the extent. A child at
			// x=10, width 50 reaches 60.
			if (size != null) {
				child.width = size[0];
				child.height = size[1];

				right = child.x + child.width;
				bottom = child.y + child.height;

				if (right > width) {
					width = right;
				}

				if (bottom > height) {
					height = bottom;
				}
			}
		}

		int[] size;

		if ((size = container.getValidatedSize()) == null) {
			size = container.preferredSize();
			container.width = size[0] > width ? size[0] : width;
			container.height = size[1] > height ? size[1] : height;
		} else {
			container.width = size[0];
			container.height = size[1];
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
