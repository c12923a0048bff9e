package unnamed;

/**
 * Knows which page is current: the one built last, which the loader's callback shows.
 */
public final class PageRegistry {

    // set by Canvas2 when it has built a page
    String currentPageId;

    /**
     * @return the id (the URL) of the page now shown, or null before the first page
     */
    public final String getCurrentPageId() {
        return currentPageId;
    }
}
