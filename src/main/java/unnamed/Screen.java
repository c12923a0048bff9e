package unnamed;

/**
 * A page built from markup. A popup page shows over a gray snapshot of the screen before it.
 */
public class Screen extends Form {

    public boolean popup;
    /** The transition handed to Display.setScreen when the page is shown. */
    public int transition = -1;
    /** The URL the page was loaded from, recorded in the display's history. */
    public String historyEntry;
    /** Where the snapshot behind a popup goes among the overlays. */
    public int overlayLayer;

    /** @return whether the page is laid out and can be painted. */
    public final boolean isReady() {
        return validated;
    }
}
