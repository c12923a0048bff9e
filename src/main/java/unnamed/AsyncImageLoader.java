/*
 * Loads the images queued for a page on a background thread, gives each waiting Accessory its
 * image and keeps loaded images in a per-loader cache keyed by URL. Callers queue {Accessory, url}
 * pairs with addPendingImage and set imageSource before starting the thread. run then walks the
 * queue in order until it is cancelled, the page stops being the current one, or the queue ends.
 */
package unnamed;

import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AsyncImageLoader extends Thread {

    public String pageId;

    public String refreshUrl;

    public int position;

    public String error = null;

    public Element content;

    public Theme style = null;

    // meta refresh delay in seconds
    public int refreshDelay;

    // the page built from the markup
    public Screen screen;

    // pending entries are {Accessory, image url} pairs
    public Vector pendingImages;

    public Hashtable imageCache = new Hashtable();

    public Canvas2 imageSource = null;

    public String source = null;

    public byte state = 1;

    public AsyncImageLoader() {
    }

    public AsyncImageLoader(String page) {

        Log.info("Page[" + page + "]");

        pageId = page;

    }

    /**
     * add pending image into list
     * @param accessory
     * @param url
     */
    public final void addPendingImage(Accessory accessory, String url) {

        // The list is created lazily, so a loader that never queued anything keeps a null list and
        // run returns at once.
        if (pendingImages == null) {
            pendingImages = new Vector();
        }

        pendingImages.addElement(new Object[]{accessory, url});

    }

    public final Image getImage(String url) {

        // an item without an image URL has nothing cached
        return url == null ? null : (Image) imageCache.get(url);

    }

    public final void putImage(String url, Image image) {

        imageCache.put(url, image);

    }

    public boolean cancelled = false;

    /**
     * Only raises the flag; the loop checks it before each entry, so an image already being loaded
     * is still finished.
     */
    public final void cancel(boolean force) {

        cancelled = true;

    }

    public final void run() {

        // Both are required; since the finally block clears imageSource, a second run on the same
        // loader returns here.
        if (imageSource == null || pendingImages == null) {

            return;

        }

        try {

            // declares the InterruptedIOException handled below
            if (false) {
                throw (InterruptedIOException) null;
            }

            PageRegistry registry = imageSource.pageRegistry;

            Object[] entry = null;
            Image img = null;

            // size() is read on every pass, so entries added while the loop runs are still picked
            // up.
            for (int i = 0; i < pendingImages.size() && !cancelled; i++) {

                entry = (Object[]) pendingImages.elementAt(i);
                Accessory accessory = (Accessory) entry[0];
                String url = (String) entry[1];
                // Only a URL missing from the cache triggers loadImage, so repeated URLs in the
                // queue are loaded once.
                if ((img = getImage(url)) == null) {

                    img = imageSource.loadImage(url);

                }

                // A failed load leaves the accessory unchanged and caches nothing.
                if (img != null) {
                    putImage(url, img);
                    accessory.setImage(img);
                }

                // stop once another page became the current one
                if (pageId != null && !pageId.equals(registry.getCurrentPageId())) {

                	Log.info("Stoping asynchronous images load for " + pageId + ". Current: " + registry.getCurrentPageId());
                    break;
                }
            }

        } catch (InterruptedIOException iioe) {

        	Log.info("Async Image Loader stoping on user cancel event.");

        } catch (OutOfMemoryError ex) {

        	Log.warn("Out of memory error!", ex);

            // Dropping every cached image frees memory before asking for collection; the loop is
            // not resumed.
            imageCache.clear();
            System.gc();

        } finally {

            imageSource = null;

        }
    }
}
