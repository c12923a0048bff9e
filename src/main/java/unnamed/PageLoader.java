package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads pages over HTTP and hands each to the callback: a markup page (text/html,
 * application/xhtml+xml) built by Canvas2, any other content as UnsupportedContentHandler's
 * error page; a failed load goes to the callback's reportError. The display shows busy while a
 * page loads.
 */
public final class PageLoader {

    public Callback callback;

    /** A notify on it cancels a waiting meta refresh; reload does so. */
    public final Object refreshLock = new Object();

    public final PageRegistry pageRegistry = new PageRegistry();

    /** Canvas2's image mode for the pages built: 0 none, 1 while building, 2 deferred. */
    public int imageMode = 2;

    /** Hears the menu items of the pages built. */
    public ComponentActionListener linkHandler;

    public PageLoader(Callback callback, ComponentActionListener linkHandler) {
        this.callback = callback;
        this.linkHandler = linkHandler;
    }

    /**
     * Loads the page in the calling thread.
     *
     * @param method the request method, GET when null
     */
    public final AsyncImageLoader loadPage(String method, String url, Hashtable headers, byte[] postData)
            throws IOException, XmlPullParserException {
        Display.getInstance().setBusy(true);
        try {
            Request request = new Request(url, method, headers, postData);
            String type = request.getContentType();
            if (type != null && (type.startsWith("text/html") || type.startsWith("application/xhtml+xml"))) {
                Canvas2 canvas = new Canvas2();
                canvas.pageRegistry = pageRegistry;
                canvas.imageMode = imageMode;
                canvas.linkHandler = linkHandler;
                try {
                    return canvas.build(request);
                } finally {
                    request.close();
                }
            }
            return new UnsupportedContentHandler().createSession(request);
        } finally {
            Display.getInstance().setBusy(false);
        }
    }

    /**
     * Cancels a waiting meta refresh and loads the page on a LoadPageAsync, which passes the
     * method on as its target; a relative URL is taken from the current page's.
     */
    public final void reload(String url, String method, Hashtable headers, byte[] postData) {
        synchronized (refreshLock) {
            refreshLock.notifyAll();
        }
        new LoadPageAsync(this, method, Request.resolve(pageRegistry.getCurrentPageId(), url), headers, postData).start();
    }
}
