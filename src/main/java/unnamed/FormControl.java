package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Form control element: text areas, text and password inputs, check boxes,
 * radio buttons and buttons.
 */
public final class FormControl extends Component {

  private String url;
  private String text;
  private String pendingText;
  
  private String label;

  private boolean enabled = true;
  private int maxWidth = 1000;
  
  public byte style = TEXTAREA;
  public int columns = 200;
  public int maxSize = 100;
  public int rows = 1;
  public boolean highlighted = false;
  public int constraints = 0;
  
  private Vector lines = null;

  public static final byte TEXTAREA = 1;
  public static final byte RADIOBUTTON = 2;
  public static final byte CHECKBOX = 3;
  public static final byte IMAGEBUTTON = 4;
  public static final byte TEXTINPUT = 5;
  public static final byte PASSWORDINPUT = 6;
  public static final byte ROUNDBUTTON = 7;
  public static final byte BUTTON = 8;
  
  private boolean pressed = false;

  /**
   * Default constructor FormControl
   */
  public FormControl() {}

  /**
     * Constructs a new FormControl object of the specified style.
     * 
     * @param style
     *    the style of the FormControl instance, to be one of the
     *    following:{@link #TEXTAREA}, {@link #RADIOBUTTON},
     *    {@link #CHECKBOX}, {@link #IMAGEBUTTON}, {@link #TEXTINPUT},
     *    {@link #PASSWORDINPUT}, {@link #ROUNDBUTTON}, {@link #BUTTON}
     */
  public FormControl(byte style) {
    // The theme font is used only when no font has been set yet, so a font assigned beforehand is
    // kept.
    this.style = style;
    if (font == null) {
      font = Display.getTheme().getFont("font");
    }
  }

  /**
     * @see unnamed.Component#validate()
     */
  public final void validate() {
    // A validated size takes precedence, and the preferred size is the fallback. Wrapping and the
    // initial bounds both use this size.
    int[] validatedSize;
    if ((validatedSize = getValidatedSize()) == null) {
      validatedSize = preferredSize();
    }

    if (style == TEXTAREA) {
      lines = TextWrapper.wrap(text, font, validatedSize[0],
          validatedSize[0]);
    }

    // Bounds are filled in only when both are still zero, so bounds already set by a layout are
    // left as they are.
    if (width == 0 && height == 0) {
      width = validatedSize[0];
      height = validatedSize[1];
    }
    validated = true;
  }

  /**
   * Returns whether this control is enabled.
   * @return true if the element is enabled, false otherwise.
   */
  public final boolean isEnabled() {
    return enabled;
  }

  /**
     * @see unnamed.Component#paint(javax.microedition.lcdui.Graphics)
     */
  public final void paint(Graphics g) {

    // A round button is drawn the same way as the text inputs. A style outside the listed
    // constants paints nothing.
    switch (style) {
      case TEXTAREA:
        _paintTextArea(g);
        break;
      case RADIOBUTTON:
        _paintCircle(g);
        break;
      case CHECKBOX:
        _paintBox(g);
        break;
      case IMAGEBUTTON:
        _paintButton(g);
        break;
      case TEXTINPUT:
      case PASSWORDINPUT:
      case ROUNDBUTTON:
        _paintTextInput(g);
        break;
      case BUTTON:
        _paintFramedButton(g);
        break;
      default:
      // do nothing
    }
  }

  /**
   * Paints the label on a plain background.
   * 
   * @param g
   */
  private void _paintButton(Graphics g) {
    
    int verticalAlign = getVerticalAlign(); 
    int horizontalAlign = getHorizontalAlign();

    Theme theme = Display.getTheme();    
    int w = getWidth();
    int h = getHeight();

    g.setFont(font);

    // paint background
    if (active) {
      g.setColor(theme.getColor("link.active.bg.color"));
      g.fillRect(0, 0, w, h);
    } else if (highlighted) {
      g.setColor(theme.getColor("bg.alt2.color"));
      g.fillRect(0, 0, w, h);
    } else if (backgroundColor != 0xFF000000) {
      g.setColor(backgroundColor);
      g.fillRect(0, 0, w, h);
    }

    // paint text
    int rh = font.getHeight();
    String currentText = label == null ? "" : label;
    int tx = 0;
    int ty = 0;
    // The alignment values used are 8 top, 16 bottom and 32 vertical center. Any other value
    // leaves the coordinate at 0. For example, with h=30 and rh=14 the center gives ty=8.
    switch (verticalAlign) {
      case 8: { // top
        ty = 3;
        break;
      }
      case 16: { // bottom
        ty = h - rh - 3;
        break;
      }
      case 32: { // center
        
        ty = (h - rh) / 2;
        break;
      }
    }
    // The values used are 2 right, 4 left and 1 center, each keeping a 3 px inset. For example,
    // with w=100 and a text 40 px wide, the center gives tx=50-20=30.
    switch (horizontalAlign) {
      case 2: { // right
        tx = w - font.stringWidth(currentText) - 3;
        break;
      }
      case 4: { // left
        tx = 3;
        break;
      }
      case 1: { // center
        tx = (w / 2) - (font.stringWidth(currentText) / 2);
        break;
      }
    }
    if (active) {
      g.setColor(theme.getColor("link.active.fg.color"));
    } else {
      g.setColor(foregroundColor);
    }
    g.drawString(currentText, tx, ty, Graphics.LEFT | Graphics.TOP);
    
  }

  /**
   * Paints the label on a filled, framed background.
   * 
   * @param g
   */
  private void _paintFramedButton(Graphics g) {
    
    int verticalAlign = getVerticalAlign(); 
    int horizontalAlign = getHorizontalAlign();

    Theme theme = Display.getTheme();    
    int w = getWidth();
    int h = getHeight();

    g.setFont(font);

    // paint background
    g.setColor(theme.getColor("bg.alt2.color"));
    g.fillRect(2, 2, w - 3, h - 3);

    // paint text
    int rh = font.getHeight();
    String currentText = label == null ? "" : label;
    int tx = 0;
    int ty = 0;
    switch (verticalAlign) {
      case 8: { // top
        ty = 3;
        break;
      }
      case 16: { // bottom
        ty = h - rh - 3;
        break;
      }
      case 32: { // center
        ty = (h - rh) / 2;
        break;
      }
    }
    switch (horizontalAlign) {
      case 2: { // right
        tx = w - font.stringWidth(currentText) - 3;
        break;
      }
      case 4: { // left
        tx = 3;
        break;
      }
      case 1: { // center
        tx = (w / 2) - (font.stringWidth(currentText) / 2);
        break;
      }
    }
    if (!active) {
      g.setColor(foregroundColor);
    } else {
      g.setColor(theme.getColor("link.active.fg.color"));
    }
    g.drawString(currentText, tx, ty, Graphics.LEFT | Graphics.TOP);

    // paint border
    g.setColor(theme.getColor("border.color"));
    g.drawRect(2, 2, w - 4, h - 4);
    if (active) {
      g.setColor(theme.getColor("link.active.bg.color"));
      g.drawRect(1, 1, w - 2, h - 2);
    }
  }

  private void _paintTextArea(Graphics g) {
    
    // The lines are cleared by setText and refresh, so they are wrapped again here on the first
    // paint after a text change.
    if (lines == null) {
      int[] validatedSize;
      if ((validatedSize = getValidatedSize()) == null) {
        validatedSize = preferredSize();
      }
      lines = TextWrapper.wrap(text, font, validatedSize[0],
          validatedSize[0]);
    }
    
    int verticalAlign = getVerticalAlign();
    int horizontalAlign = getHorizontalAlign();
    
    Theme theme = Display.getTheme();    
    int w = getWidth();
    int h = getHeight();

    g.setFont(font);

    int rh = font.getHeight();
    int numLines = lines.size();

    // only the drawn lines, at most rows, are placed
    int textHeight = rh * Math.min(numLines, rows);

    // paint back ground
    if (backgroundColor != 0xFF000000) {
      g.setColor(backgroundColor);
      g.fillRect(2, 2, w - 3, h - 3);
    }
    
    // Wrapped lines beyond rows are not drawn, even if the text needs more.
    for (int i = 0; i < numLines && i < rows; i++) {
      
      String currentText = (String) lines.elementAt(i);      
      // The PASSWORD constraint replaces every character with an asterisk, so the masked line keeps
      // the same length.
      if ((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
        // masked text is shown as asterisks
        int len = currentText.length();
        currentText = "";
        for (int j = 0; j < len; j++) {
          currentText = currentText + "*";
        }
      }
      
      int tx = 0;
      int ty = 0;
      switch (verticalAlign) {
        case 8: { // top
          ty = (rh * i) + 4;
          break;
        }
        // The whole block is placed against the bottom with a 4 px inset. For example, with h=40,
        // rh=12 and two lines, line 0 lands at 40-24+0-4=12.
        case 16: { // bottom
          ty = h - textHeight + (rh * i) - 4;
          break;
        }
        case 32: { // center
          ty = (h / 2) - (textHeight / 2) + (rh * i);
          break;
        }
      }
      switch (horizontalAlign) {
        case 2: { // right
          tx = w - font.stringWidth(currentText) - 4;
          break;
        }
        case 4: { // left
          tx = 4;
          break;
        }
        case 1: { // center
          tx = (w / 2) - (font.stringWidth(currentText) / 2);
          break;
        }
      }
      g.setColor(foregroundColor);
      g.drawString(currentText, tx, ty, Graphics.LEFT | Graphics.TOP);
    }
    g.setColor(theme.getColor("border.color"));
    g.drawRect(2, 2, w - 4, h - 4);
    if (active) {
      g.setColor(theme.getColor("link.active.bg.color"));
      g.drawRect(1, 1, w - 2, h - 2);
    }
    
  }

  /**
   * Paints text inputs and round buttons
   * 
   * @param g
   */
  private void paintRounded(Graphics g) {
    if (lines == null) {
      int[] validatedSize;
      if ((validatedSize = getValidatedSize()) == null) {
        validatedSize = preferredSize();
      }
      this.lines = TextWrapper.wrap(text, font, validatedSize[0],
          validatedSize[0]);
    }
    
    int verticalAlign = getVerticalAlign(); 
    int horizontalAlign = getHorizontalAlign();
    
    Theme theme = Display.getTheme();    
    int w = getWidth();
    int h = getHeight();

    g.setFont(font);

    // paint background
    if (backgroundColor != 0xFF000000) {
      g.setColor(backgroundColor);
    } else {
      g.setColor(theme.getColor("bg.alt2.color"));
    }
    g.fillRoundRect(2, 2, w - 4, h - 4, 6, 6);
    
    int rh = font.getHeight();
    int numLines = lines.size();
    int textHeight = rh * Math.min(numLines, rows);

    for (int i = 0; i < numLines && i < rows; i++) {
      String currentText = (String) lines.elementAt(i);      
      if ((constraints & TextField.PASSWORD) == TextField.PASSWORD) {
        // masked text is shown as asterisks
        int len = currentText.length();
        currentText = "";
        for (int j = 0; j < len; j++) {
          currentText = currentText + "*";
        }
      }
      
      int tx = 0;
      int ty = 0;
      switch (verticalAlign) {
        case 8: { // top
          ty = (rh * i) + 4;
          break;
        }
        case 16: { // bottom
          ty = h - textHeight + (rh * i) - 4;
          break;
        }
        case 32: { // center
          ty = (h / 2) - (textHeight / 2) + (rh * i);
          break;
        }
      }
      switch (horizontalAlign) {
        case 2: { // right
          tx = w - font.stringWidth(currentText) - 4;
          break;
        }
        case 4: { // left
          tx = 4;
          break;
        }
        case 1: { // center
          tx = (w / 2) - (font.stringWidth(currentText) / 2);
          break;
        }
      }
      if (active) {
        g.setColor(theme.getColor("link.active.fg.color"));
      } else {
        g.setColor(foregroundColor);
      }
      g.drawString(currentText, tx, ty, Graphics.LEFT | Graphics.TOP);
    }
    // When active, the color is not changed again, so the inner rounded border below is also drawn
    // in the active color, inside the 1 px outer ring.
    if (active) {
      g.setColor(theme.getColor("link.active.bg.color"));
      g.drawRoundRect(1, 1, w - 2, h - 2, 8, 8);
    } else {
      g.setColor(theme.getColor("border.color"));
    }
    g.drawRoundRect(2, 2, w - 4, h - 4, 6, 6);
    
  }

  /**
   * Draws both radio buttons (a circle) and check boxes (a square). The validated size is used
   * when present, otherwise the current bounds.
   */
  private void paintShape(Graphics g) {
    
    Theme theme = Display.getTheme();      
    int w;
    int h;
    if (getValidatedSize() == null) {
      w = getWidth();
      h = getHeight();
    } else {
      w = getValidatedSize()[0];
      h = getValidatedSize()[1];
    }
    if (this.style != CHECKBOX)  {      
      // A highlighted, that is checked, control shows a border-colored mark inside the alternate
      // fill. The mark is inset 4 px for the circle and 5 px for the box.
      if (highlighted) {
        g.setColor(theme.getColor("bg.alt1.color"));
        g.fillArc(1, 1, w - 2, h - 2, 0, 360);
        g.setColor(theme.getColor("border.color"));
        g.fillArc(4, 4, w - 8, h - 8, 0, 360);
      } else if (backgroundColor != 0xFF000000) {
        g.setColor(backgroundColor);
        g.fillArc(1, 1, w - 2, h -2, 0, 360);
      }
      if (active) {
        g.setColor(theme.getColor("link.active.bg.color"));
        g.drawArc(1, 1, w - 2, h - 2, 0, 360);
      } else {
        g.setColor(theme.getColor("border.color"));
      }
      g.drawArc(2, 2, w - 4, h - 4, 90, 360);
    } else {
      if (highlighted) {
        g.setColor(theme.getColor("bg.alt1.color"));
        g.fillRect(2, 2, w - 4, h - 4);
        g.setColor(theme.getColor("border.color"));
        g.fillRect(5, 5, w - 9, h - 9);
      } else if (backgroundColor != 0xFF000000) {
        g.setColor(backgroundColor);
        g.fillRect(2, 2, w - 4, h - 4);
      }
      g.setColor(theme.getColor("border.color"));
      g.drawRect(2, 2, w - 4, h - 4);
      if (active) {
        g.setColor(theme.getColor("link.active.bg.color"));
        g.drawRect(1, 1, w - 2, h - 2);
      }
    }
    
  }

  private void _paintTextInput(Graphics g) {
    paintRounded(g);
  }

  private void _paintCircle(Graphics g) {
    paintShape(g);
  }

  private void _paintBox(Graphics g) {
    paintShape(g);
  }

  /**
     * @see unnamed.Component#refresh()
     */
  public final void refresh() {    
    // For check boxes and radio buttons the pending text acts only as a flag: non-null means
    // checked. For other styles it replaces the text and forces a new wrap. The pending text is
    // not cleared, so every refresh applies it again.
    if (style == CHECKBOX || style == RADIOBUTTON) {
      highlighted = pendingText != null;
    } else if (pendingText != null) {
      text = pendingText;
      lines = null;
    }
    invalidate();
  }

  // Getters/Setters

  /**
     * Returns the style of this FormControl. The style specifies
     * the appearance and functionality of the component.
     * It returns one of the following integers:<br>
     * {@link #TEXTAREA}, {@link #RADIOBUTTON},
     * {@link #CHECKBOX}, {@link #IMAGEBUTTON}, {@link #TEXTINPUT},
     * {@link #PASSWORDINPUT}, {@link #ROUNDBUTTON}, {@link #BUTTON}
     * @return The style.
     */
  public final byte getStyle() {
    return style;
  }

  /**
     * Returns the URL of this FormControl.
     * @return The URL string.
     */
  public final String getUrl() {
    return url;
  }

  /**
     * Sets the URL of this FormControl.
     * @param url the URL string.
     */
  public final void setUrl(String url) {
    this.url = url;
  }

  /**
     * Returns the current text displayed by this FormControl.
     * @return The text String.
     */
  public final String getText() {
    return text;
  }

  /**
     * Sets the text of this FormControl. 
     * @param text the text String.
     */
  public final void setText(String text) {
    this.text = text;
    // Clearing the lines forces a new wrap on the next validate or paint.
    this.lines = null;
    invalidate();
  }

  /**
     * Sets a text that will replace the current one on the next refresh.
     * @param pendingText the text String.
     */
  public final void setPendingText(String pendingText) {
    this.pendingText = pendingText;
  }

  /**
   * Sets the active state of this component. <br>
   * Calling this method causes the component to be revalidated so the next
   * repaint will show the new active state.
   * 
   * @param active
   *          to be true if component should be active.
   */
  public final void setActive(boolean active) {
    super.setActive(active);
    invalidate();
  }

  /**
   * Sizes include padding: 8 px for text areas and inputs, 6 px for buttons. Only the width is
   * capped by maxWidth.
   */
  public final int[] preferredSize() {
    if (style == TEXTAREA) {
      int width;
      // The width is sized for the widest common glyph. For example, a 'W' 6 px wide with 200
      // columns gives 1208, which is capped to the default maxWidth of 1000.
      if ((width = font.charWidth('W') * columns + 8) > maxWidth) {
        width = maxWidth;
      }
      return new int[] {width, font.getHeight() * rows + 8};
    } else if (style == TEXTINPUT || style == PASSWORDINPUT || style == ROUNDBUTTON) {
      // Text widths are capped at maxWidth minus the padding, so the padded result never exceeds
      // maxWidth.
      int width = maxWidth - 8;
      if (text != null) {
        int tw = font.stringWidth(text);
        if (tw < width) {
          width = tw;
        }
      }
      return new int[] {width + 8, font.getHeight() * rows + 8};
    } else if (style == IMAGEBUTTON || style == BUTTON) {
      int width = maxWidth - 6;
      if (label != null) {
        int tw = font.stringWidth(label);
        if (tw < width) {
          width = tw;
        }
      }
      return new int[] {width + 6, font.getHeight() * rows + 6};
    } else {
      // Check boxes, radio buttons and any other style get a fixed 16x16 size.
      return new int[] {16, 16};
    }
  }

  /**
     * @see unnamed.Component#getContentHeight()
     */
  public final int getContentHeight() {
    if (!validated) {
      throw new IllegalStateException("The element is not validated.");
    }
    int[] validatedSize;
    if ((validatedSize = getValidatedSize()) == null) {
      validatedSize = preferredSize();
    }
    return validatedSize[1];
  }

  /**
     * Toggles the active state and notifies the listener when the control
     * becomes active or is a text input.
     * @see unnamed.Component#pointerPressed(int, int)
     */
  protected final void pointerPressed(int x, int y) {
    // Nothing is toggled or reported unless both a command and a listener are set. The superclass
    // is still called in every case.
    if (actionCommand != null && actionListener != null) {
      setActive(!active);
      // A text input reports on every press, both when activated and when deactivated. Other
      // styles report only on activation.
      if (active || style == TEXTINPUT) {
        actionListener.onComponentAction(actionCommand, this);
      }
    }
    super.pointerPressed(x, y);
  }

  /**
     * @see unnamed.Component#keyPressed(int)
     */
  protected final void keyPressed(int keyCode) {
    // Marks that the press happened on this control. keyReleased only fires the command when this
    // flag is set, and it clears the flag afterwards.
    pressed = true;
    super.keyPressed(keyCode);
  }

  /**
     * The LEFT, DOWN, RIGHT and UP keys toggle the active state. Otherwise
     * the listener is notified for a text area, or on the FIRE key, if the
     * key was pressed on this control.
     * @see unnamed.Component#keyPressed(int)
     */
  protected final void keyReleased(int keyCode) {
    int action = Display.getCanvas().getGameAction(keyCode);
    // Direction keys only toggle the active state and never fire the command.
    if (action == Canvas.LEFT || action == Canvas.DOWN || action == Canvas.RIGHT || action == Canvas.UP) {
        setActive(!active);
    } else {
      // A text area fires on any non-direction key. Other styles fire only on FIRE.
      if (actionCommand != null && actionListener != null
          && (style == TEXTAREA || action == Canvas.FIRE)) {
        //just make sure this was no long pressing
        if (pressed) {
          actionListener.onComponentAction(actionCommand, this);
        }
      }
    }
    pressed = false;
    super.keyReleased(keyCode);
  }

  /**
     * Sets whether this control is enabled.
     * @param enabled true if the element is enabled, false otherwise.
     */
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
     * Returns the label of this control.
     * @return The text String.
     */
  public final String getLabel() {
    return label;
  }

  /**
     * Sets the label of this control.
     * @param label the text String.
     */
  public final void setLabel(String label) {
    this.label = label;
  }
  
  /**
   * Sets the maximum width used when computing the preferred size.
   * @param maxWidth
   */
  public final void setMaxWidth(int maxWidth) {
    // This takes effect the next time the preferred size is computed. Nothing is invalidated here.
    this.maxWidth = maxWidth;
  }
}
