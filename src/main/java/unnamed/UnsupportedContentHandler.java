package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class UnsupportedContentHandler implements Callback {

    /**
     * Returns a loader already in state 2 with an error message. The request is closed at once,
     * and a failed close is only logged.
     */
    public final AsyncImageLoader createSession(Request request) {
        AsyncImageLoader l = new AsyncImageLoader(request.getUrl());
        Log.warn("Unsupported content-type: " + request.getContentType() + ". Requested URL: " + request.getUrl());
        l.error = Messages.get("Unsupported content type") + " " + request.getContentType() + ". " + Messages.get("Cannot open file on location") + ": " + request.getUrl();
        l.state = 2;
        try {
            request.close();
        } catch (IOException e) {
            Log.warn("Failed to close response.", e);
        }
        return l;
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
    public final void setState(int state) {
    }

    /**
     * Only for compatibility with Callback (no function).
     */
    public final void setScreen(int i, Component c) {
    }

    /**
     * Only for compatibility with Callback (no function).
     */
    public final void handleEvent(Container item) {
    }
}
