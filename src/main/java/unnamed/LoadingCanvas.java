/*
 * Paints a full-screen loading view: a background fill, an optional image and title above the
 * centre, a "Loading..." label at the centre and a progress bar near the bottom. setProgress turns
 * a percentage into the bar's pixel width and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingCanvas extends Canvas {
	private Font loadingFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,
			Font.SIZE_SMALL);

	private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);

	public Image image = null;

	private String title;

	/**
	 * Graphics.setColor uses only the low 24 bits, so -1 paints white.
	 */
	public int backgroundColor = -1;
	public int textColor = 0x000000;
	private int borderColor = 0x101010;
	private int progressColor = 0x31a4ff;

	private int barWidth = 100;
	private int barHeight = 10;

	/**
	 * Filled width in pixels, not a percentage.
	 */
	private int progress = 1;

	public final void paint(Graphics g) {
		final int width = getWidth();
		final int height = getHeight();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		g.setColor(textColor);
		String text = "Loading...";
		int w0 = loadingFont.stringWidth(text) / 2;
		int offset2 = 0;
		int offset = 0;
		int h = 0;
		if (image != null) {
			// With a title, the image sits left of it with a 4-pixel gap.
			offset = image.getWidth() + 4;
			h = image.getHeight();
		}
		if (title != null) {
			offset2 = titleFont.stringWidth(title) / 2;
		} else if (image != null) {
			// without a title the image is centered
			offset = image.getWidth() / 2;
		}

		int dh1 = titleFont.getHeight();
		int dh2 = dh1;
		// dh is the larger of the font height and the image height; the title is centred
		// vertically in the band ending at the screen's middle.
		int dh = dh1;
		if (dh < h) {
			dh = h;
		}
		if (image != null) {
			g.drawImage(image, width / 2 - offset2 - offset, height / 2 - dh,
					Graphics.TOP | Graphics.LEFT);
		}
		if (title != null) {
			g.setFont(titleFont);
			g.drawString(title, width / 2 - offset2, height / 2 - dh / 2 - dh2
					/ 2, Graphics.TOP | Graphics.LEFT);
		}
		g.setFont(loadingFont);
		g.drawString(text, width / 2 - w0, height / 2, Graphics.TOP
				| Graphics.LEFT);
		g.setColor(progressColor);
		// The fill is inset one pixel inside the border, whose top is 2 * barHeight (20 px) above
		// the bottom.
		g.fillRect(width / 2 - barWidth / 2 + 1, height - 2 * barHeight + 1,
				progress, barHeight - 1);
		g.setColor(borderColor);
		g
				.drawRect(width / 2 - barWidth / 2, height - 2 * barHeight,
						barWidth, barHeight);
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setProgress(int value) {
		// Integer math, e.g. 50 gives 100*50/100 = 50 px; values above 100 overflow the border.
		this.progress = barWidth * value / 100;
		repaint();
	}
}
