/*
 * Runs the page loader against an in-process HttpServer on a free loopback port that serves the
 * paths registered in a static table. The test checks the built component trees, callbacks, image
 * loading and refresh handling. Recorder serves as both callback and action listener: it shows
 * each page it gets and queues pages and errors, so tests can block on them with a timeout. Served
 * pages, hit counts and the slow latch are static and shared by all tests, so hit counts are
 * compared with a value read before the action. Each test gets a new loader and recorder.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The page engine against a loopback HTTP server: loading, markup, menu links, deferred images,
 * refresh and unsupported content.
 */
public class PageEngineTest {

    private static HttpServer server;
    private static String base;
    // path -> {content type, byte[] body}; path -> Integer requests
    private static final Hashtable served = new Hashtable();
    /**
     * Written from the server's pool threads and read from the test thread.
     */
    private static final Hashtable hits = new Hashtable();
    // while set, a request for /slow.png waits for it
    private static CountDownLatch slow;

    /**
     * Recreated before each test, so no event from an earlier test is left in its queue.
     */
    private Recorder recorder;
    private PageLoader loader;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started before any MIDP object is created, because the lcdui classes need the emulator.
        Emulator.start();
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool adds threads as needed, so a handler blocked on the slow latch does not
        // hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Integer n = (Integer) hits.get(path);
                // Counts every request, including those answered 404, before any waiting.
                hits.put(path, new Integer(n == null ? 1 : n.intValue() + 1));
                // Waits only while a latch is set, and for at most 5 s, so a latch that is never
                // counted down cannot block the handler forever.
                if (path.equals("/slow.png") && slow != null) {
                    try {
                        slow.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // An interrupted wait ends the exchange with no response.
                        return;
                    }
                }
                Object[] page = (Object[]) served.get(path);
                // An unregistered path gets a 404 with an empty body.
                byte[] body = page == null ? new byte[0] : (byte[]) page[1];
                if (page != null) {
                    exchange.getResponseHeaders().set("Content-Type", (String) page[0]);
                }
                // With HttpServer, a length of -1 means no body, while 0 would mean a chunked body
                // of any length, so an empty body is sent as -1.
                exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Registered once for all tests; slow.png is held back only while a latch is set.
        serve("red.png", "image/png", png(0xff0000));
        serve("slow.png", "image/png", png(0x00ff00));
    }

    @AfterClass
    public static void stopServer() {
        // Stop delay 0 does not wait for open exchanges.
        server.stop(0);
    }

    @Before
    public void newLoader() {
        recorder = new Recorder();
        loader = new PageLoader(recorder, recorder);
    }

    private static void serve(String path, String type, byte[] body) {
        // Each entry is {content type, body}. Registering a path again replaces its entry.
        served.put("/" + path, new Object[] {type, body});
    }

    private static void serve(String path, String html) {
        serve(path, "text/html; charset=utf-8", html.getBytes());
    }

    private static int hits(String path) {
        Integer n = (Integer) hits.get("/" + path);
        // A path never requested counts as 0.
        return n == null ? 0 : n.intValue();
    }

    /**
     * Builds a solid 6×4 PNG. The 24 iterations cover every pixel: index i sets column i % 6 and
     * row i / 6, so i = 7 sets (1, 1).
     */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 24; i++) {
            image.setRGB(i % 6, i / 6, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Builds the markup in the calling thread; returns the page's outermost block. */
    private Container build(String path, String html) throws Exception {
        serve(path, html);
        // Calls loadPage with "GET" and no headers or body, rather than reload, so no callback
        // event is queued.
        AsyncImageLoader page = loader.loadPage("GET", base + path, null, null);
        assertTrue(page.screen.isReady());
        // A ClassCastException here means the first component is not a container.
        return (Container) page.screen.getComponent(0);
    }

    /**
     * Casts, so asking for a child that is not a Container fails with ClassCastException.
     */
    private static Container child(Container c, int i) {
        return (Container) c.getComponent(i);
    }

    @Test
    public void pageIsBuiltAndHandedToTheCallback() throws Exception {
        // The title is not rendered. The whitespace and newlines around "Hello page" must collapse
        // to one space, and bgcolor navy must become 0x000080.
        serve("hello.html", "<html><head><title>No</title></head><body bgcolor=\"navy\">\n  Hello\n   page </body></html>");
        // The result comes back through the recorder; page() waits up to 5 s for it.
        loader.reload(base + "hello.html", "GET", null, null);
        AsyncImageLoader page = recorder.page();
        assertEquals(base + "hello.html", page.pageId);
        assertTrue(page.screen.isReady());
        // Recorder.invoke made the screen current before queueing the page.
        assertSame(page.screen, Display.getInstance().getCurrent());
        Container body = child((Container) page.screen.getComponent(0), 0);
        assertEquals(0x000080, body.backgroundColor);
        assertEquals(1, body.children.size());
        TextBox2 text = (TextBox2) body.getComponent(0);
        // Equal widths show that the leading, trailing and inner whitespace runs collapsed into
        // "Hello page".
        assertEquals(text.font.stringWidth("Hello page"), text.width);
        assertEquals(base + "hello.html", loader.pageRegistry.getCurrentPageId());
        // The display must no longer be busy once the load has finished.
        assertTrue(!Display.getInstance().busy);
    }

    @Test
    public void failedLoadGoesToReportError() throws Exception {
        // The server answers 404, and the loader must report it through reportError with an
        // IOException.
        loader.reload(base + "missing.html", "GET", null, null);
        assertTrue(recorder.next() instanceof IOException);
    }

    @Test
    public void unsupportedTypeGivesTheErrorPageThroughTheCallback() throws Exception {
        // An image type is not HTML, so the page comes back with no screen and an error text
        // naming the type and the URL.
        loader.reload(base + "red.png", "GET", null, null);
        AsyncImageLoader page = recorder.page();
        assertNull(page.screen);
        assertTrue(page.error, page.error.startsWith("Unsupported content type image/png. ") && page.error.endsWith(base + "red.png"));
    }

    @Test
    public void listsAreLaidOutWithNumbersAndBullets() throws Exception {
        // In an ol, the number boxes and the item contents alternate as children 0..3. Each number
        // sits at x 0 and its content at x 10, and each item starts below the one before it.
        Container body = build("lists.html", "<body><ol><li>one</li><li>two</li></ol><ul><li>a</li></ul></body>");
        Container ol = child(body, 0);
        TextBox2 one = (TextBox2) ol.getComponent(0);
        TextBox2 two = (TextBox2) ol.getComponent(2);
        assertEquals(one.font.stringWidth("1."), one.width);
        assertEquals(10, ol.getComponent(1).x);
        assertEquals(0, two.x);
        assertEquals(ol.getComponent(1).height, two.y);
        assertEquals(two.y, ol.getComponent(3).y);
        // The list's height ends at the bottom of its last item.
        assertEquals(two.y + ol.getComponent(3).height, ol.height);
        Container ul = child(body, 1);
        // The ul starts directly below the ol.
        assertEquals(ol.height, ul.y);
        Accessory bullet = (Accessory) ul.getComponent(0);
        // The content starts 6 pixels after the bullet, and the bullet image is 4 pixels wide.
        assertEquals(bullet.width, ul.getComponent(1).x - 6);
        assertEquals(4, bullet.image.getWidth());
    }

    @Test
    public void nestedListsIndentAndFlipBullets() throws Exception {
        // The body's text colour is red, and only the middle list item has a navy background, so
        // its bullet's fill differs.
        Container body = build("nested.html", "<body text=\"red\"><ul><li>a<ul><li style=\"background-color: navy\">b"
                + "<ul><li>c</li></ul></li></ul></li></ul></body>");
        Container outer = child(body, 0);
        Container li = child(outer, 1);
        Container inner = child(li, 1);
        // Goes down two more levels, from the inner list's item to its nested list.
        Container innermost = child(child(inner, 1), 1);
        // The nested list is indented 10, placed below the item's first line and 10 narrower than
        // the item.
        assertEquals(10, inner.x);
        assertEquals(li.getComponent(0).height, inner.y);
        assertEquals(li.width - 10, inner.width);
        // filled, hollow (navy inside, red outline), filled again
        int[][] pixels = {{2, 2, 0xff0000}, {2, 2, 0x000080}, {0, 0, 0xff0000}, {3, 3, 0xff0000}, {2, 2, 0xff0000}};
        Accessory[] bullets = {(Accessory) outer.getComponent(0), (Accessory) inner.getComponent(0),
                (Accessory) inner.getComponent(0), (Accessory) inner.getComponent(0), (Accessory) innermost.getComponent(0)};
        int[] rgb = new int[1];
        for (int i = 0; i < pixels.length; i++) {
            bullets[i].image.getRGB(rgb, 0, 1, pixels[i][0], pixels[i][1], 1, 1);
            // The mask drops the alpha byte before comparing colours.
            assertEquals("pixel " + i, pixels[i][2], rgb[0] & 0xffffff);
        }
    }

    @Test
    public void listWidthsLeaveTheIndent() throws Exception {
        Container body = build("widths.html", "<body><ul><li>a</li></ul><dl><dt>t</dt><dd>d</dd></dl></body>");
        // The expected widths come from the emulated display's width, not a fixed number.
        int w = Display.getInstance().getWidth();
        Container ul = child(body, 0);
        Container dl = child(body, 1);
        assertEquals(w, body.width);
        assertEquals(w, ul.width);
        // The ul content is 16 narrower than the display. The dd is indented 10 and 10 narrower,
        // below the full-width dt.
        assertEquals(w - 16, ul.getComponent(1).width);
        assertEquals(w, dl.getComponent(0).width);
        assertEquals(10, dl.getComponent(1).x);
        assertEquals(w - 10, dl.getComponent(1).width);
        assertEquals(dl.getComponent(0).height, dl.getComponent(1).y);
    }

    @Test
    public void styleAlignAndColoursAreParsed() throws Exception {
        // Covers attributes and inline style together: a case-insensitive colour name, a hex
        // background and bold, then color and text-align inside a style with no spaces.
        Container body = build("style.html", "<body><p align=\"center\" valign=\"bottom\" text=\"Lime\""
                + " style=\"background-color: #123456; font-weight: bold\">hi</p><p style=\"color:red;text-align:right\">x</p></body>");
        Container p = child(body, 0);
        TextBox2 hi = (TextBox2) p.getComponent(0);
        // Centring puts the text at half the leftover width.
        assertEquals((body.width - hi.width) / 2, hi.x);
        // center plus bottom is expected as the flags 1 and 16 combined, that is 17.
        assertEquals(1 | 16, hi.getAlignment());
        assertEquals(0x00ff00, hi.foregroundColor);
        assertEquals(0x123456, p.backgroundColor);
        assertTrue(hi.font.isBold());
        TextBox2 x = (TextBox2) child(body, 1).getComponent(0);
        assertEquals(0xff0000, x.foregroundColor);
        // Right alignment puts the text flush with the body's right edge.
        assertEquals(body.width - x.width, x.x);
    }

    @Test
    public void fireOnMenuItemHandsItsLinkToTheLinkHandler() throws Exception {
        serve("next.html", "<body>next</body>");
        // the second item has no image
        serve("menu.html", "<body><column-info-menu-item href=\"next.html\" src=\"red.png\" txt=\"Next\"/>"
                + "<column-info-menu-item href=\"hello.html\" txt=\"Hello\"/></body>");
        loader.reload(base + "menu.html", "GET", null, null);
        Screen screen = (recorder.page()).screen;
        // Keys go straight to the screen. DOWN then FIRE must activate the item linking to
        // next.html, and Recorder.onComponentAction reloads its key.
        screen.keyPressed(Display.getCanvas().getKeyCode(Canvas.DOWN));
        screen.keyPressed(Display.getCanvas().getKeyCode(Canvas.FIRE));
        AsyncImageLoader next = recorder.page();
        // The id is the absolute URL, so the relative href was resolved against the menu page.
        assertEquals(base + "next.html", next.pageId);
    }

    @Test
    public void deferredImagesLoadAreCachedAndStopOnAnotherPage() throws Exception {
        // Shared item markup without its src value; each use appends a file name and closes the
        // tag.
        String item = "<column-info-menu-item txt=\"i\" img-width=\"6\" img-height=\"4\" src=\"";
        serve("images.html", "<body>" + item + "red.png\"/>" + item + "red.png\"/></body>");
        int before = hits("red.png");
        AsyncImageLoader page = loader.loadPage(null, base + "images.html", null, null);
        // Waits up to 5 s for the deferred image loads to finish.
        page.join(5000);
        // Two items name red.png but only one request is made, so the second takes the cached
        // image.
        assertEquals(before + 1, hits("red.png"));
        assertTrue(page.getImage("red.png") != null);
        // Each pendingImages entry is an array whose first element is the accessory waiting for
        // the image. The second item ends up with the very same image object.
        Accessory second = (Accessory) ((Object[]) page.pendingImages.elementAt(1))[0];
        assertSame(page.getImage("red.png"), second.image);

        // Holds the slow.png request so that page is still loading when another page is built.
        slow = new CountDownLatch(1);
        serve("two.html", "<body>" + item + "slow.png\"/>" + item + "green.png\"/></body>");
        page = loader.loadPage(null, base + "two.html", null, null);
        // Building another page while slow.png is pending must stop the first page's queue.
        // slow.png still arrives, but green.png is never requested.
        build("other.html", "<body>other</body>");
        // The latch stays set after the count-down, but later waits on it return at once.
        slow.countDown();
        page.join(5000);
        assertTrue(page.getImage("slow.png") != null);
        assertEquals(0, hits("green.png"));
    }

    @Test
    public void refreshIsFollowedWhileThePageIsShown() throws Exception {
        serve("target.html", "<body>target</body>");
        serve("refresh.html", "<html><head><meta http-equiv=\"Refresh\" content=\"1; url=target.html\"/></head><body>wait</body></html>");
        loader.reload(base + "refresh.html", "GET", null, null);
        // A delay of 1 comes from content "1; url=...". The next event is the target page, loaded
        // without any test action.
        assertEquals(1, recorder.page().refreshDelay);
        assertEquals(base + "target.html", (recorder.page()).pageId);
    }

    @Test
    public void refreshIsCancelledByAnotherLoad() throws Exception {
        serve("away.html", "<body>away</body>");
        // The meta tag is in the body and has no space after ';', so this case is parsed
        // differently from the one above.
        serve("wait.html", "<body><meta http-equiv=\"refresh\" content=\"1;url=never.html\"/>wait</body>");
        loader.reload(base + "wait.html", "GET", null, null);
        // Discards the event for wait.html, leaving only the away.html event to come.
        recorder.next();
        loader.reload(base + "away.html", "GET", null, null);
        assertEquals(base + "away.html", (recorder.page()).pageId);
        // 1.5 s is past the 1 s refresh delay, so a refresh still pending would have requested
        // never.html by now.
        Thread.sleep(1500);
        assertEquals(0, hits("never.html"));
    }

    /** Shows each page it gets and queues it; queues errors; a link reloads its key. */
    private class Recorder implements Callback, ComponentActionListener {
        /**
         * Unbounded; loader threads add to it and the test thread polls it.
         */
        private final LinkedBlockingQueue events = new LinkedBlockingQueue();

        Object next() throws InterruptedException {
            // Gives up after 5 s and fails with "no event" instead of blocking the test.
            Object event = events.poll(5, TimeUnit.SECONDS);
            assertTrue("no event", event != null);
            return event;
        }

        AsyncImageLoader page() throws InterruptedException {
            Object event = next();
            if (event instanceof Throwable) {
                // Turns a queued error into an AssertionError that keeps the error as its cause.
                throw (AssertionError) new AssertionError("load failed").initCause((Throwable) event);
            }
            return (AsyncImageLoader) event;
        }

        /**
         * Shows only pages that have a screen; error pages are queued without changing the
         * display.
         */
        public void invoke(String method, String url, Hashtable headers, AsyncImageLoader page) {
            if (page.screen != null) {
                Display.getInstance().setScreen(page.screen, -1);
            }
            events.add(page);
        }

        public void reportError(String msg, Throwable cause) {
            events.add(cause);
        }

        public void onComponentAction(Command command, Component component) {
            // Expects a MenuCommand and reloads its key with GET, so activating a link queues the
            // next page.
            loader.reload(((MenuCommand) command).key, "GET", null, null);
        }

        /**
         * The remaining interface methods do nothing, and createSession returns null.
         */
        public void notifyStatus(String key, String value, byte state, int number) {
        }

        public AsyncImageLoader createSession(Request item) {
            return null;
        }

        public void setState(int state) {
        }

        public void setScreen(int i, Component c) {
        }

        public void handleEvent(Container item) {
        }

        public void commandAction(Command command, Displayable displayable) {
        }
    }
}
