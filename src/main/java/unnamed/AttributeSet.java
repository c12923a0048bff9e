package unnamed;

import org.kxml2.io.KXmlParser;

/**
 * The markup parser; at a start tag it is the tag's name (getName()) and attributes.
 */
public final class AttributeSet extends KXmlParser {

    /**
     * @return the attribute's value, or null when the tag has none; a null namespace matches any
     */
    public final String getAttribute(String namespace, String name) {
        return getAttributeValue(namespace, name);
    }
}
