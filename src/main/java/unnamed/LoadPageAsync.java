/*
 * Loads a page on its own thread through the loader, passes the result to the loader's callback,
 * and follows a meta refresh once its delay has passed. Cancelled loads, null pages and any thrown
 * error other than OutOfMemoryError go to the callback's reportError under the target. The refresh
 * wait is done on the loader's refreshLock, so a notify on that lock before the delay ends cancels
 * the refresh.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.Hashtable;

final class LoadPageAsync extends Thread {
    private final PageLoader loader;
    private final String             target;
    private final String             url;
    private final Hashtable           headers;
    private final byte[]             postData;

    /**
     * Only stores the arguments; nothing is loaded until the thread runs.
     */
    LoadPageAsync(PageLoader loader, String target, String url, Hashtable headers, byte[] postData) {
        this.loader = loader;
        this.target = target;
        this.url = url;
        this.headers = headers;
        this.postData = postData;
        
    }

    public final void run() {
        try {
            AsyncImageLoader page = loader.loadPage(target, url, headers, postData);
            if (page != null) {
                if (page.cancelled) {
                    this.loader.callback.reportError(this.target, new InterruptedIOException("User cancel"));
                    return;
                }
                // The callback receives every page that loaded and was not cancelled, including
                // pages that go on to refresh.
                loader.callback.invoke(target, url, headers, page);
                if (page.refreshUrl != null) {
                    long delayMillis;
                    // The delay is in seconds, so 3 becomes a 3000 ms wait.
                    if ((delayMillis = page.refreshDelay * 1000) > 0) {
                        long waitStart = System.currentTimeMillis();
                        synchronized (loader.refreshLock) {
                            try {
                                loader.refreshLock.wait(delayMillis);
                            } catch (InterruptedException e) {
                                Log.debug("LoadPageAsync thread interrupted while waiting on the refreshLock for " + delayMillis + "ms.");
                            }
                        }
                        // Returning before the full delay means the lock was notified or the
                        // thread was interrupted, and either one cancels the refresh; for example,
                        // with a delay of 3000 ms, waking after 1200 ms gives 1200 < 3000 and
                        // returns.
                        if (((System.currentTimeMillis() - waitStart) < delayMillis)) {
                            Log.warn("Meta-Refresh canceled.");
                            return;
                        }
                    }

                    // only refresh while the loaded page is still the one on screen
                    Display display = Display.getInstance();
                    Component current = display.getCurrent();
                    boolean showsPage = false;
                    // The page counts as shown when it is either the current screen itself or the
                    // first component of the current Form.
                    if (current instanceof Form) {
                        Component first = ((Form) current).getComponent(0);
                        showsPage = first == page.screen;
                    }
                    if (!showsPage && current != page.screen) {
                        Log.warn(("Ignoring refresh to " + page.refreshUrl));
                        return;
                    }
                    // Reloads the refresh URL as a GET request, passing null for the last two
                    // arguments.
                    this.loader.reload(page.refreshUrl, "GET", null, null);
                }
            } else {
                Log.warn("loadPageAsync: loadPage returned null page");
                this.loader.callback.reportError(target, new NullPointerException("No page loaded."));
            }
        } catch (OutOfMemoryError error) {
            // Clears the busy state before rethrowing, because this error is not reported to the
            // callback.
            Display.getInstance().setBusy(false);
            throw error;
        } catch (Throwable throwable) {
            Log.warn("Async load failed", throwable);
            this.loader.callback.reportError(this.target, throwable);
        }

    }

}
