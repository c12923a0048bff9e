package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text element with wrapped title and body lines and an optional accessory beside them. Its
 * horizontal layout comes from widthRatio (element share of the canvas) and contentRatio (text
 * share of the element).
 */
public final class TextComponent extends Component {

	private String text;

	private Vector textLines;
	private Vector titleLines;

	/** The custom width to be applied for the text. */
	private int textWidth;
	/** The custom indentation that will be applied for the whole text. */
	private int indent;

	/** A vertical spacing between text lines. */
	private int spacing = 0;
	/** The total text height in pixels. */
	private int textHeight;

	/** The component to display an left or a right icon. */
	private Accessory accessory;
	private int accessoryOffset;

	/** A start margin for text rendering. */
	private int margin;

	/** A ratio of the element width, necessary to compute the various text widths and similar. */
	private float widthRatio;
	/** A ratio to be used as a factor to compute the text width from the percent of element. */
	private float contentRatio;

	/** Should the accessory be displayed on the right hand side. */
	private boolean mirrored;

	/** Should the element start selected. */
	private boolean focused;

	/** A background color of the text area while the element is selected. */
	public int selectedBackground;

	/** A width of a border to be rendered around the element. */
	public int borderWidth;
	/** A color of an element border. */
	public int borderColor;

	/** A width of a border to be rendered around the accessory component. */
	public int accessoryBorderWidth;
	/** A color of an border around the accessory component. */
	public int accessoryBorderColor;

	/** The width of the accessory component. */
	public int accessoryWidth;

	public int titleColor;
	public int selectedTitleColor;
	public int textColor;
	public int selectedTextColor;

	/** the vertical anchor of the text - can be top (8), bottom (16) or center (32) */
	private int verticalAnchor;

	private Font titleFont;
	private Font bodyFont;

	/**
	 * The width is always the full canvas width. The height is the largest of minHeight, the
	 * wrapped text height and defaultHeight. defaultHeight of -1 is replaced by the font height
	 * only when there is no accessory.
	 */
	public TextComponent(float widthRatio, float contentRatio, int minHeight, String title, String text, int margin,
			boolean mirrored, boolean focused, Accessory accessory, int accessoryOffset, Font font,
			String accessoryText, int textSignSize, int defaultHeight) {
		if (text == null) {
			throw new NullPointerException("Cannot have null text in the Text component.");
		}

		this.text = text;

		// For example, a canvas 240 wide with contentRatio 0.75 and widthRatio 0.9 gives (int)
		// 162.
		this.textWidth = (int) (Display.getCanvas().getWidth() * contentRatio * widthRatio);
		this.indent = 0;

		this.mirrored = mirrored;
		this.accessoryOffset = accessoryOffset;

		this.focused = focused;

		// Runs before the widths, fonts and wrapped lines below are assigned.
		if (this.focused) {
			setSelected(true);
		}

		this.verticalAnchor = 32;
		this.widthRatio = widthRatio;
		this.contentRatio = contentRatio;

		// Centres the element: 240 * (1 - 0.9) / 2 gives a margin of 12.
		this.margin = (int) (Display.getCanvas().getWidth() * ((1 - widthRatio) / 2));

		this.accessory = accessory;
		if (this.accessory != null) {
			this.accessory.parent = this;
		}

		this.accessoryWidth = textSignSize;

		if (accessory == null) {
			if (defaultHeight == -1) {
				defaultHeight = font.getHeight();
			}
			if (accessoryWidth == -1) {
				this.accessoryWidth = font.stringWidth(accessoryText);
			}
		}

		// obtaining fonts
		this.bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

		// default color values
		this.textColor = Integer.parseInt("000000", 16);
		this.selectedTextColor = Integer.parseInt("000000", 16);
		this.titleColor = Integer.parseInt("000000", 16);
		this.selectedTitleColor = Integer.parseInt("000000", 16);

		// correct the text width with regard to the text sign width.
		if (textWidth + this.accessoryWidth > (int) (Display.getCanvas().getWidth() * widthRatio)) {
			textWidth = (int) (Display.getCanvas().getWidth() * widthRatio) - this.accessoryWidth;
		}
		// wrap the text
		this.textLines = TextWrapper.wrap(this.text, this.bodyFont, textWidth, textWidth);
		this.titleLines = TextWrapper.wrap(title, titleFont, textWidth, textWidth);

		// compute sizes of the element
		int bodyHeight = this.bodyFont.getHeight();
		// This counts title lines too, unlike getTextHeight(), which counts body lines only.
		this.textHeight = bodyHeight * this.textLines.size() + (titleFont.getHeight() * this.titleLines.size());

		if (minHeight > textHeight && minHeight > defaultHeight) {
			// return a full-width, minimum-height dimension
			setSize(Display.getCanvas().getWidth(), minHeight);
			return;
		}
		if (textHeight > defaultHeight) {
			// return a full-width, text-height dimension
			setSize(Display.getCanvas().getWidth(), textHeight);
			return;
		}
		// return a full-width, default-occupancy dimension
		setSize(Display.getCanvas().getWidth(), defaultHeight);
	}

	/**
	 * @see Component#validate()
	 */
	public final void validate() {
		// A size is computed only while both dimensions are zero, and a fixed size takes
		// precedence over preferredSize().
		if (this.width == 0 && this.height == 0) {
			int[] dims;
			if ((dims = getValidatedSize()) == null) {
				dims = preferredSize();
			}

			this.width = dims[0];
			this.height = dims[1];
		}

		this.validated = true;
	}

	/**
	 * @see Component#paint(Graphics)
	 */
	public final void paint(Graphics g) {
		// default horizontal alignment left + a possible start margin
		int xpos = this.margin;
		int imgref = this.margin;

		// vertical positions of the current line
		int top = 0;
		int baseLine = 0;

		// imgref is the accessory x and xpos the text x. Mirrored puts the accessory right of the
		// content. Otherwise the text follows the accessory when both do not fit, or else sits
		// after the non-content share.
		if (this.mirrored) {
			// the accessory on the right hand side
			imgref = this.margin + (int) (Display.getCanvas().getWidth() * this.contentRatio * this.widthRatio);
		} else if ((int) (Display.getCanvas().getWidth() * this.contentRatio * this.widthRatio) + this.accessoryWidth > (int) (Display
				.getCanvas().getWidth()
				* this.widthRatio)) {
			xpos = this.margin + this.accessoryWidth;
		} else {
			// default: left hand side alignment for text and left offset for text signs
			xpos = this.margin
					+ (int) (Display.getCanvas().getWidth() * (1 - this.contentRatio) * this.widthRatio);
		}

		// the available size of the element
		int av_w = super.getAvailableWidth();
		int av_h = super.getAvailableHeight();

		// draw background
		if (!this.selected) {
			// undefined color = -16777216
			if (this.backgroundColor != -16777216) {
				g.setColor(this.backgroundColor);
				g.fillRect(this.margin, 0, (int) (this.width * this.widthRatio), this.height);
			}
		} else {
			if (this.mirrored) {
				// Left edge of the accessory strip, which keeps the normal background while the
				// text area shows the selection colour.
				int right_component_offset = imgref + 1
						+ (int) (av_w * this.widthRatio * (1 - this.contentRatio)) - this.accessoryWidth;
				g.setColor(this.selectedBackground);
				g.fillRect(this.margin, 0, (int) (this.width * this.widthRatio) - this.accessoryWidth
						+ 1, this.height);
				g.setColor(this.backgroundColor);
				g.fillRect(right_component_offset, 0, this.accessoryWidth, this.height);
			} else {
				g.setColor(this.backgroundColor);
				g.fillRect(this.margin, 0, this.accessoryWidth, this.height);
				g.setColor(this.selectedBackground);
				g.fillRect(this.margin + this.accessoryWidth, 0,
						(int) (this.width * this.widthRatio) - this.accessoryWidth, this.height);
			}
		}

		// draw title
		g.setFont(this.titleFont);

		int line_spacing = this.titleFont.getHeight();
		int fontColor;
		Vector lines = this.titleLines;
		int linesLength = lines.size();
		String text_seg = "";
		String join = "";
		int tab_width = this.titleFont.stringWidth(" ");

		// adding the text indentation to fit the title
		for (int i = 0; i < this.indent; i += tab_width) {
			join += " ";
		}

		for (int i = 0; i < linesLength; i++) {
			top = 0;
			text_seg = join + (String) lines.elementAt(i);

			// set a vertical orientation
			switch (this.verticalAnchor) {
				case 8:
					top = i * line_spacing;
					baseLine = (i + 1) * line_spacing;
					break;
				case 16:
					top = av_h - this.textHeight + i * line_spacing;
					baseLine = av_h - this.textHeight + (i + 1) * line_spacing;
					break;
				case 32:
					// Centring example: av_h 60 and textHeight 40 start the first line at 10.
					top = av_h / 2 - this.textHeight / 2 + i * line_spacing;
					baseLine = av_h / 2 - this.textHeight / 2 + (i + 1) * line_spacing;
					break;
			}

			// center the line within the content area
			int textX = xpos + (int) (av_w * this.widthRatio * this.contentRatio) / 2 - this.titleFont.stringWidth(text_seg) / 2;

			// set the color
			if (!this.selected) {
				fontColor = this.titleColor;
			} else {
				fontColor = this.selectedTitleColor;
			}
			g.setColor(fontColor);

			// draw the text
			g.drawString(text_seg, textX, top, Graphics.LEFT | Graphics.TOP);
		}

		// draw the text
		g.setFont(this.bodyFont);

		line_spacing = this.bodyFont.getHeight();
		lines = this.textLines;
		linesLength = lines.size();
		text_seg = "";
		join = "";
		tab_width = this.bodyFont.stringWidth(" ");

		// adding the text indentation to fit the title
		for (int i = 0; i < this.indent; i += tab_width) {
			join = join + " ";
		}

		for (int i = 0; i < linesLength; i++) {
			top = 0;
			text_seg = join + (String) lines.elementAt(i);

			// the text lines continue below the title
			switch (this.verticalAnchor) {
				case 8:
					top = baseLine + (i * line_spacing);
					break;

				case 16:
					top = baseLine + (i * line_spacing);
					break;

				case 32:
					top = baseLine + (i * line_spacing);
					break;
			}

			// center the line within the content area
			int textX = xpos + (int) (av_w * this.widthRatio * this.contentRatio) / 2 - this.bodyFont.stringWidth(text_seg) / 2;

			// set the color
			if (!this.selected) {
				fontColor = this.textColor;
			} else {
				fontColor = this.selectedTextColor;
			}
			g.setColor(fontColor);

			g.drawString(text_seg, textX, top, Graphics.LEFT | Graphics.TOP);
		}

		// draw the accessory component
		if (this.accessory != null) {

			int accessoryX = imgref + this.accessoryOffset;
			if (this.mirrored) {
				accessoryX = imgref
						+ 1
						+ (int) (av_w * this.widthRatio * (1 - this.contentRatio))
						- this.accessoryWidth
						+ this.accessoryOffset;
			}

			// The accessory paints in its own coordinates, so the translation is undone right
			// after. Its x holds its real place.
			g.translate(accessoryX, 0);
			this.accessory.x = accessoryX;
			this.accessory.validate();
			this.accessory.paint(g);
			g.translate(-accessoryX, 0);

			// draw the accessory border
			if (this.accessoryBorderWidth > 0) {
				g.setColor(this.accessoryBorderColor);
				g.drawRect(accessoryX, 0, this.accessory.getAvailableWidth() - 1,
						this.accessory.getAvailableHeight() - 1);
			}
		}

		// draw the border
		if (this.borderWidth > 0) {
			g.setColor(this.borderColor);
			// drawRect spans width + 1 pixels, hence the -1.
			g.drawRect(this.margin, 0, (int) (this.width * this.widthRatio) - 1, this.height - 1);
		}
	}

	public final boolean contains(int offsetX, int offsetY) {
		if (super.contains(offsetX, offsetY)) {

			// A single line is hit only strictly inside its drawn extent. An unlisted alignment
			// starts at 0.
			if (this.textLines.size() == 1) {
				int alignment = this.getAlignment();
				int start = 0;
				int last_line_width = this.getLastLineWidth();

				switch (alignment) {
					case 4:
						// left-aligned
						start = 0;
						break;
					case 2:
						// right-aligned
						start = this.width - this.indent - last_line_width;
						break;
					case 1:
						// centered
						start = (this.width / 2 - last_line_width / 2);
						break;
				}

				if (offsetX > (start + this.indent)
						&& offsetX < (start + this.indent + last_line_width)) {
					return true;
				}
			} else {
				// a special case to pass when a larger hidden component is crossed by a pointer
				if (offsetX < this.indent && offsetY < this.bodyFont.getHeight()) {
					return false;
				}
				// the last line cropped
				if (offsetX > this.getLastLineWidth()) {
					int textHeight = this.getTextHeight();
					if (!this.validated) {
						throw new IllegalStateException("The element is not validated.");
					}
					if (offsetY > textHeight
							- (this.textLines.size() == 0 ? 0 : this.bodyFont.getHeight())) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	protected final void pointerPressed(int x, int y) {
		// Both command and listener are required. The listener hears only the switch to selected,
		// not the deselect.
		if (this.actionCommand != null && this.actionListener != null) {
			// set selected
			this.setSelected(!this.selected);

			if (this.selected) {
				// and forward to the listener
				this.actionListener.onComponentAction(this.actionCommand, this);
			}
		}

		// signal the pointer events
		super.pointerPressed(x, y);
	}

	/**
	 * Direction keys toggle selection. Fire notifies the listener whatever the selection state.
	 */
	protected final void keyPressed(int keyCode) {
		// virtualize the key
		int gameAction = Display.getCanvas().getGameAction(keyCode);

		// handle selection key events
		if (gameAction == Canvas.LEFT || gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT
				|| gameAction == Canvas.UP) {

			// set selected
			this.setSelected(!this.selected);

		}
		// forward the fire key
		else if (this.actionCommand != null && this.actionListener != null
				&& gameAction == Canvas.FIRE) {

			// forward to the listener
			this.actionListener.onComponentAction(this.actionCommand, this);
		}

		// signal the key press event
		super.keyPressed(keyCode);
	}

	/**
	 * Selection changes the colours and background split, so the layout is refreshed each time.
	 */
	public final void setSelected(boolean selected) {
		// update selection
		super.setSelected(selected);

		// update size and flags
		this.updateLayout();
	}

	/**
	 * Title lines are not counted here.
	 */
	public final int[] preferredSize() {
		return new int[] {
				this.textWidth,
				this.textLines == null ? this.bodyFont.getHeight() : this.bodyFont.getHeight()
						* this.textLines.size() };
	}

	public final int getTextHeight() {
		if (!this.validated) {
			throw new IllegalStateException("The element is not validated.");
		}

		return this.bodyFont.getHeight() * this.textLines.size();
	}

	/**
	 * Requires validate() first. No lines gives width 0.
	 */
	private int getLastLineWidth() {
		if (!this.validated) {
			throw new IllegalStateException("The element is not validated.");
		}

		if (this.textLines.size() == 0) {
			return 0;
		}

		return this.bodyFont.stringWidth((String) this.textLines.lastElement());
	}
}
