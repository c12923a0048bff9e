/*
 * Turns a parsed markup tag into a menu-item TextComponent and attaches it to the block element
 * that encloses it. layout does all the work in one pass: it records the tag name, inherits the
 * parent's properties and block, and applies the tag's attributes. For the menu-item tag it then
 * resolves the item's image through the loader's cache, a direct canvas load or a deferred
 * request, and styles the component before adding it. getContent returns the name recorded by
 * layout, and resolve only logs when there is no enclosing block.
 */
package unnamed;

import java.io.InterruptedIOException;

import javax.microedition.lcdui.Image;

/**
 * Builds a menu item from a "column-info-menu-item" tag and adds it to the enclosing block;
 * other tag names add nothing.
 */
public final class ColumnMenuItemTag extends Element {
	/**
	 * Lowercased tag name set by layout and returned by getContent; it stays empty until layout
	 * has run.
	 */
	private String tagName = "";

	public final String getContent() {
		return tagName;
	}

	public final void layout(Canvas2 canvas, AsyncImageLoader loader, AttributeSet attrs) {
		// Lowercasing makes the name checks below case-insensitive, so "Column-Info-Menu-Item"
		// also matches.
		tagName = attrs.getName().toLowerCase();
		Element parent = canvas.getParent();
		// Inherits the parent element's properties; a parent block is the block it goes in,
		// otherwise the parent's block is shared.
		if (parent != null) {
			copyFrom(parent);
			if (parent instanceof BlockElement) {
				block = (BlockElement) parent;
			} else {
				block = parent.block;
			}
		}
		// Attributes are parsed before the name checks, so even a "row-tetris-shapes" tag, which
		// returns next, gets them applied.
		parseAttributes(attrs);
		if ("row-tetris-shapes".equals(tagName)) {
			return;
		}

		if ("column-info-menu-item".equals(tagName)) {
			String href = attrs.getAttribute(null, "href");
			String src = attrs.getAttribute(null, "src");
			String imgWidth = attrs.getAttribute(null, "img-width");
			String imgHeight = attrs.getAttribute(null, "img-height");
			String txt = attrs.getAttribute(null, "txt");
			String title = attrs.getAttribute(null, "tittle");
			String alt = attrs.getAttribute(null, "alt");
			String isTextLeft = attrs.getAttribute(null, "is-text-left");
			String isSelected = attrs.getAttribute(null, "is-selected");
			String minHeight = attrs.getAttribute(null, "minHeight");
			// Missing numeric attributes get string defaults here because they are all parsed
			// together when the component is built.
			if (minHeight == null) {
				minHeight = "0";
			}
			String percentage = attrs.getAttribute(null, "percentage");
			if (percentage == null) {
				percentage = "1";
			}
			String textPercentage = attrs.getAttribute(null, "text-percentage");
			if (textPercentage == null) {
				textPercentage = "0.5";
			}
			String border = attrs.getAttribute(null, "border");
			String imgBorder = attrs.getAttribute(null, "img-border");
			String imgBorderColor = attrs.getAttribute(null, "img-border-color");
			String borderColor = attrs.getAttribute(null, "border-color");
			String backgroundColor = attrs.getAttribute(null, "background-color");
			String backgroundHighlightColor = attrs.getAttribute(null, "background-highlight-color");
			String titleColor = attrs.getAttribute(null, "tittle-color");
			String titleHighlightColor = attrs.getAttribute(null, "tittle-highlight-color");
			String textColor = attrs.getAttribute(null, "text-color");
			String textHighlightColor = attrs.getAttribute(null, "text-highlight-color");
			// -1 marks an image size that was not given; deferred loading needs both sizes set.
			int intImgW = -1;
			int intImgH = -1;
			if (imgWidth != null) {
				intImgW = Integer.valueOf(imgWidth).intValue();
			}

			if (imgHeight != null) {
				intImgH = Integer.valueOf(imgHeight).intValue();
			}

			// The loader's cache is checked first; only a miss leads to a load or a deferral.
			Image img = loader.getImage(src);
			Accessory acc = new Accessory(img, intImgW, intImgH, font, alt);
			// image mode 0 skips loading; mode 2 defers it when the size is known
			if (img == null && canvas.imageMode != 0) {
				if (canvas.imageMode == 2 && intImgW != -1 && intImgH != -1) {
					loader.addPendingImage(acc, src);
				} else {
					// Loads synchronously; on interruption the trace is printed, img stays null
					// and the accessory keeps no image.
					try {
						img = canvas.loadImage(src);
					} catch (InterruptedIOException e) {
						e.printStackTrace();
					}

					if (img != null) {
						// Caching the loaded image lets later items with the same src find it in
						// the lookup above.
						loader.putImage(src, img);
						acc.setImage(img);
					}
				}
			}

			// The numeric strings are parsed here, so with no size attributes the item gets
			// percentage 1.0, text percentage 0.5 and minimum height 0.
			TextComponent text = new TextComponent(Float.valueOf(percentage), Float.valueOf(textPercentage), Integer.valueOf(minHeight), title, txt, 0, isTextLeft != null && isTextLeft.equals("1"), isSelected != null && isSelected.equals("1"), acc, 0, font, alt, intImgW, intImgH);
			linkHandler = canvas.linkHandler;
			text.setLink(new MenuCommand("Link", 4, 1, href));
			text.setLinkHandler(linkHandler);
			if (backgroundColor != null) {
				// Colours are hex digits without a prefix, so "FF0000" gives 16711680.
				text.setBackgroundColor(Integer.parseInt(backgroundColor, 16));
			}
			if (backgroundHighlightColor != null){
				text.selectedBackground = Integer.parseInt(backgroundHighlightColor, 16);
			}
			if (borderColor != null) {
				text.borderColor = Integer.parseInt(borderColor, 16);
			}
			if (imgBorderColor != null) {
				text.accessoryBorderColor = Integer.parseInt(imgBorderColor, 16);
			}
			if (textColor != null) {
				text.textColor = Integer.parseInt(textColor, 16);
			}
			if (textHighlightColor != null) {
				text.selectedTextColor = Integer.parseInt(textHighlightColor, 16);
			}
			if (titleColor != null) {
				text.titleColor = Integer.parseInt(titleColor, 16);
			}
			if (titleHighlightColor != null) {
				text.selectedTitleColor = Integer.parseInt(titleHighlightColor, 16);
			}
			// Border widths are decimal, and a missing one is set to 0 rather than left as it was.
			if (border != null) {
				text.borderWidth = Integer.valueOf(border).intValue();
			} else {
				text.borderWidth = 0;
			}
			if (imgBorder != null) {
				text.accessoryBorderWidth = Integer.valueOf(imgBorder).intValue();
			} else {
				text.accessoryBorderWidth = 0;
			}

			text.accessoryWidth = intImgW;
			// validate runs only after every size, colour and border value has been assigned.
			text.validate();
			block.addChild(this, text);
		}
	}

	public final void render(AsyncImageLoader loader) {
	}

	public final void resolve(Element element, String string) {
		// Text is only reported here, never stored; with a block present this method does nothing.
		if (block == null) {
			Log.warn("Cannot handle text outside a Block element");
			Log.warn(new StringBuffer().append("Ignoring: ").append(string).toString());
		}
	}
}
