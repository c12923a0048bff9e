package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a page from markup. Each tag goes to its element: ul, ol, dl, li, dt and dd to
 * ListItemBox, column-info-menu-item to ColumnMenuItemTag, head and meta to none (nothing in
 * them is shown), every other tag to BlockElement. The start tag lays the element out, its text
 * goes to resolve and the end tag renders it. The page's screen holds the outermost block.
 */
public final class Canvas2 {

    public PageRegistry pageRegistry;

    /** 0 skips images, 1 loads them while the page is built, 2 defers those of known size. */
    public int imageMode;

    /** Hears the menu items' link commands. */
    public ComponentActionListener linkHandler;

    // the URL of the page being built, which relative image URLs are resolved against
    private String url;

    // the open elements, outermost first; null for a tag that has no element
    private final Vector parents = new Vector();

    /**
     * @return the innermost open element, which the next tag's element lays itself out in, or
     *         null at the outermost tag
     */
    public final Element getParent() {
        return parents.isEmpty() ? null : (Element) parents.lastElement();
    }

    /**
     * Builds the page and makes it the current one; images deferred by image mode 2 then load on
     * the page's own thread.
     */
    public final AsyncImageLoader build(Request request) throws IOException, XmlPullParserException {
        url = request.getUrl();
        AsyncImageLoader page = new AsyncImageLoader(url);
        page.screen = new Screen();
        page.screen.historyEntry = url;
        // painted in the display's background, as it shows on it (also in a slide effect's image)
        page.screen.setBackgroundColor(Display.getTheme().getColor("bg.color"));
        AttributeSet parser = new AttributeSet();
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        InputStream in = request.openInputStream();
        try {
            parser.setInput(in, null);
            parse(parser, page);
        } finally {
            in.close();
        }
        page.screen.layout();
        pageRegistry.currentPageId = url;
        if (page.pendingImages != null) {
            page.imageSource = this;
            page.start();
        }
        return page;
    }

    /** Hands each tag and text up to the end of the markup to its element. */
    private void parse(AttributeSet parser, AsyncImageLoader page) throws IOException, XmlPullParserException {
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName().toLowerCase();
                Element element = null;
                if ("meta".equals(name)) {
                    readRefresh(parser, page);
                } else if ((parents.isEmpty() || getParent() != null) && !"head".equals(name)) {
                    if ("ul".equals(name) || "ol".equals(name) || "dl".equals(name)
                            || "li".equals(name) || "dt".equals(name) || "dd".equals(name)) {
                        element = new ListItemBox();
                    } else if ("column-info-menu-item".equals(name)) {
                        element = new ColumnMenuItemTag();
                    } else {
                        element = new BlockElement();
                    }
                    element.layout(this, page, parser);
                }
                parents.addElement(element);
            } else if (event == XmlPullParser.TEXT) {
                Element element = getParent();
                String text = collapse(parser.getText());
                if (element != null && text.length() > 0) {
                    element.resolve(element, text);
                }
            } else if (event == XmlPullParser.END_TAG) {
                Element element = getParent();
                parents.removeElementAt(parents.size() - 1);
                if (element != null) {
                    element.render(page);
                }
            }
        }
    }

    /**
     * A meta refresh, content="N;url=U", sets the page's refresh delay to N (seconds) and its
     * refresh URL to U made absolute.
     */
    private void readRefresh(AttributeSet parser, AsyncImageLoader page) {
        String content = parser.getAttribute(null, "content");
        if (!"refresh".equalsIgnoreCase(parser.getAttribute(null, "http-equiv")) || content == null) {
            return;
        }
        int semicolon = content.indexOf(';');
        int eq = content.indexOf('=', semicolon);
        if (semicolon < 0 || eq < 0) {
            return;
        }
        try {
            page.refreshDelay = Integer.parseInt(content.substring(0, semicolon).trim());
            page.refreshUrl = Request.resolve(url, content.substring(eq + 1).trim());
        } catch (NumberFormatException e) {
            Log.warn("Ignoring refresh: " + content);
        }
    }

    /**
     * @return the text with each run of white space made one space, and none at either end
     */
    private static String collapse(String text) {
        StringBuffer b = new StringBuffer();
        boolean space = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c <= ' ') {
                space = b.length() > 0;
            } else {
                if (space) {
                    b.append(' ');
                }
                b.append(c);
                space = false;
            }
        }
        return b.toString();
    }

    /**
     * Loads an image from its URL, relative to the page's.
     *
     * @return the image, or null when there is no URL or it cannot be loaded
     * @throws InterruptedIOException when the load is interrupted
     */
    public final Image loadImage(String src) throws InterruptedIOException {
        if (src == null) {
            return null;
        }
        try {
            Request request = new Request(Request.resolve(url, src), "GET", null, null);
            try {
                InputStream in = request.openInputStream();
                Image image = Image.createImage(in);
                in.close();
                return image;
            } finally {
                request.close();
            }
        } catch (InterruptedIOException e) {
            throw e;
        } catch (IOException e) {
            Log.warn("Cannot load image " + src, e);
        } catch (IllegalArgumentException e) {
            Log.warn("Cannot decode image " + src, e);
        }
        return null;
    }
}
