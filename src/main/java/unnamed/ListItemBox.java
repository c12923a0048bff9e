/*
 * Lays out list markup (ul, ol, dl and their li, dt and dd items) as boxes nested in the enclosing
 * block. layout copies the parent's style, places the component at the block's pending offset plus
 * an indent, and stores the remaining width in dirty. render, called afterwards, sizes the
 * component to that width and adds it to the block's pending offset. Nested lists alternate filled
 * and hollow bullets, and each item is numbered from a counter on its list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItemBox extends BlockElement {

    /**
     * Pixels reserved for the bullet or number, and the extra indent for nested lists and dd
     * items.
     */
    private int indent = 10;
    private int itemNumber = 0;
    private Image bulletImage = null;
    private boolean bulletFilled = true;

    public final void layout(Canvas2 canvas, AsyncImageLoader loader, AttributeSet attributes) {
        String tag = attributes.getName().toLowerCase();
        this.tagName = tag;
        Element parent = canvas.getParent();
        if (parent != null) {
            copyFrom(parent);
            if (parent instanceof BlockElement) {
                block = (BlockElement) parent;
            } else {
                block = parent.block;
            }
        }
        parseAttributes(attributes);  
        
        // A list container is indented only when nested in another list, and its bullets are the
        // opposite of the outer list's, so levels go filled, hollow, filled.
        if ("ul".equals(tag) || "ol".equals(tag) || "dl".equals(tag)) {
            if (block != null) {
                int currentIndent = 0;
                if (block instanceof ListItemBox) {
                    currentIndent = indent;
                    bulletFilled = !((ListItemBox)block).bulletFilled;
                }
                block.component.add(component);
                block.advance(block.font.getHeight(), false);
                component.x = currentIndent + block.getPending();
                component.y = block.offset - block.count;
                // dirty becomes the width that render passes to setSize. It is what is left
                // after the pending offset and the indent.
                dirty = block.getWidth() - block.getPending() - currentIndent;
            }
        } else if (block != null && (block instanceof ListItemBox)) {
            ((ListItemBox)block).itemNumber++;
            // The counter lives on the parent list, so items are numbered 1, 2, 3 in layout order;
            // dt and dd items also advance it.
            this.itemNumber = ((ListItemBox)block).itemNumber;
            block.advance(font.getHeight(), false);

            if ("li".equals(tag)) {
                this.bulletFilled = ((ListItemBox)block).bulletFilled;
                int currentIndent = indent;
                // The number label moves the text left by its width: if "3." measures 8 pixels,
                // currentIndent becomes 10 - 8 = 2.
                if ("ol".equals(block.getTagName())) {
                    String itemText = itemNumber + ".";
                    currentIndent -= font.stringWidth(itemText);
                    block.setText(this, itemText);
                } else {
                    // The bullet is a 4 by 4 square (indent - 6), drawn in the text colour;
                    // drawRect with indent - 7 outlines the same 4 by 4 pixels.
                    if (bulletImage == null) {
                        bulletImage = Image.createImage(indent - 6, indent - 6);
                        Graphics g2 = bulletImage.getGraphics();
                        g2.setColor(textColor);
                        if (bulletFilled) {
                            g2.fillRect(0, 0, indent - 6, indent - 6);
                        } else {
                            // A hollow bullet is first filled with the background colour unless
                            // that colour equals the value tested here.
                            if (backgroundColor != -16777216) {
                                g2.setColor(backgroundColor);
                                g2.fillRect(0, 0, indent - 6, indent - 6);
                                g2.setColor(textColor);
                            }
                            g2.drawRect(0, 0, indent - 7, indent - 7);
                        }
                    }
                    currentIndent -= bulletImage.getWidth();
                    Accessory bullet = new Accessory(bulletImage, indent, indent, font, "");
                    bullet.setAnchor(Graphics.HCENTER | Graphics.BOTTOM);
                    applyTo(bullet);
                    block.addChild(this, bullet);
                }
                block.component.add(component);
                // Example: block width 200, nothing pending, a 4-pixel bullet gives currentIndent
                // 6, x 6 and dirty 194.
                component.x = currentIndent + block.getPending();
                component.y = block.offset - block.count;
                dirty = block.getWidth() - block.getPending() - currentIndent;
            } else if ("dt".equals(tag)) {
                block.component.add(component);
                component.x = block.getPending();
                component.y = block.offset - block.count;
                dirty = block.getWidth() - block.getPending();
            } else if ("dd".equals(tag)) {
                // A dd drops one line below its dt and is pushed in by the full indent.
                block.advance(block.font.getHeight(), false);
                block.component.add(component);
                component.x = block.getPending() + indent;
                component.y = block.offset - block.count;
                dirty = block.getWidth() - block.getPending() - indent;
            }
        } else {
            // items outside of a list are left untouched
            return;
        }

        // Reached only for list containers and for items inside a list.
        applyTo(component);
    }

    public final void setText(Element p, String content) {
        super.setText(p, content);
    }

    /**
     * Grows the containing block to cover this box's height.
     */
    public final void render(AsyncImageLoader loader) {
        int height = offset;
        if (block != null) {
            block.ensureHeight(height - block.count);
            block.pending += dirty;
        }
        component.setSize(dirty, height);
    }
}
