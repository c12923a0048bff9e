/*
 * Declares what a caller supplies to receive loaded content, errors, status, state and screen
 * changes and events, and to create an AsyncImageLoader for a Request.
 */
package unnamed;

import java.util.Hashtable;

public interface Callback {

	void invoke(String url, String mimeType, Hashtable headers, AsyncImageLoader c);

	void reportError(String msg, Throwable cause);

	void notifyStatus(String key, String value, byte state, int number);

	AsyncImageLoader createSession(Request item);

	void setState(int state);

	void setScreen(int i, Component c);

	void handleEvent(Container item);

}
