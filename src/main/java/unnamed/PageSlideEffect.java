/*
 * Animates a switch to a page: it snapshots the current screen, slides an off-screen image of the
 * new page up from the bottom edge in eight bouncing steps, then hands the page to the Display.
 * The constructor fixes the start point and step sizes, paint draws the snapshot with the page
 * image on top, and isVisible advances the animation at most once per 30 ms and installs the page
 * once the steps are done. For popup pages the snapshot is turned grey and kept as an overlay
 * behind the page.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PageSlideEffect extends Wrapper {

    private boolean active = true;

    private long timer;

    private int xDiff = 0;

    private int yDiff = 0;

    private int step = 0;

    private Screen page;

    private int finalX, finalY;

    private int currentX, currentY;

    private Image toImage = null;

    private Image fromImage = null;

    /**
     * Multipliers of the vertical step; they sum to 8, so the eight steps move the page 8 * yDiff
     * in total, overshooting the target and coming back.
     */
    private int[] bounce = new int[]{1, 3, 5, 1, 0, 0, -1, -1};

    public PageSlideEffect(Screen page) {

        this.page = page;

        Display display = Display.getInstance();

        width = display.getWidth();
        height = display.getHeight();

        this.setSize(width, height);

        final int screenHeight = height;
        final int pageX = page.x;
        // Starts just below the screen at the page's own x, so the horizontal step is zero.
        final int fromY = screenHeight;
        final int fromX = pageX;

        final int toX = page.x;

        final int toY = page.y;

        this.finalX = toX;
        this.finalY = toY;

        int xDiff = (toX - fromX);
        int yDiff = (toY - fromY);

        // Integer division by the step count; e.g. height 320 and page.y 0 give yDiff -40, and
        // with the bounce table y goes 280, 160, -40, -80, -80, -80, -40, 0.
        this.xDiff = xDiff / 8;
        this.yDiff = yDiff / 8;

        this.currentX = fromX;
        this.currentY = fromY;

        Image sourceImage = Display.getInstance().getScreenshot(false);

        if (page.popup) {

            int w = sourceImage.getWidth();
            int h = sourceImage.getHeight();

            int[] arrImg = new int[w * h];

            sourceImage.getRGB(arrImg, 0, width, 0, 0, width, height);

            // make it grayscale
            for (int i = 0; i < arrImg.length; i++) {
                int red = (arrImg[i] >> 16) & 0xff;
                int green = (arrImg[i] >> 8) & 0xff;
                int blue = (arrImg[i]) & 0xff;
                // Weighted 30/59/11 percent of red, green and blue; pure red 255 gives 255*30/100
                // = 76. The alpha byte is dropped.
                int gray = ((red * 30 / 100) + (green * 59 / 100) + (blue * 11 / 100)) & 0xff;

                // set the results
                arrImg[i] = gray << 16 | gray << 8 | gray;
            }

            // With processAlpha false the grey snapshot is drawn fully opaque.
            sourceImage = Image.createRGBImage(arrImg, width, height, false);
        }

        fromImage = sourceImage;
    }

    public final boolean isFocusable() {

        // The effect stays focusable only until the slide has finished.
        return active;
    }

    public final void paint(Graphics g) {

        // The page image is built once, on the first paint after the page reports ready; until
        // then nothing is drawn.
        if (toImage == null) {

            if (!page.isReady()) {
                return;
            }

            int _w = page.getWidth();
            int _h = page.getHeight();

            Image img = Image.createImage(_w, _h);
            Graphics gg = img.getGraphics();

            // A popup gets a grey backdrop under its contents in the page image.
            if (page.popup) {
                // background
                gg.setColor(0x838383);
                gg.fillRect(0, 0, _w, _h);

            }

            // render the page off-screen
            page.paint(img.getGraphics());

            toImage = img;

        }

        g.drawImage(fromImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(toImage, currentX, currentY, Graphics.TOP | Graphics.LEFT);
    }

    public final boolean isVisible() {

        long time = System.currentTimeMillis();

        // the slide is over after 8 steps
        if (step >= 8) {

            active = false;

            Display display = Display.getInstance();

            // keep the grayscale snapshot of the previous screen behind the page
            if (page.popup) {

                display.addOverlay(new Accessory(
                        fromImage, ""), page.overlayLayer);
            }

            // switch to the new page
            display.setScreen(page, page.transition);
            display.updateHistory(page.historyEntry);

        } else if ((time - timer) >= 30) {

            // one step every 30 ms at most
            timer = time;

            // timer starts at zero, so the first call always takes a step.
            currentX += xDiff;

            // Step sizes follow the bounce table, e.g. step 2 moves 5 * yDiff.
            currentY += (bounce[step] * yDiff);

            step++;

        }

        // Becomes false once the eighth step is done and the page has been set on the display.
        return active;
    }
}
