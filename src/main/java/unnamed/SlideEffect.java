package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Slides a form from one position to another in three steps.
 */
public final class SlideEffect extends Wrapper {
  
  private int frames = 0;
  private int stepX = 0;
  private int stepY = 0;
  private long lastTime; 
  private int targetX;
  private int targetY;
  
  /**
   * paint the wrapped layer
   */
  public final void paint(Graphics g) {
    wrapped.paint(g);
  }

  /**
   * Returns true while the slide has not finished.
   */
  public final boolean isFocusable() {
    // The slide counts as unfinished until three frames have elapsed or the form has been snapped
    // to its target.
    if (frames < 3) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Construct and set the rendering properties for this effect
   * @param wrappee The form to slide
   * @param frontX The start x position
   * @param frontY The start y position
   * @param rearX The end x position
   * @param rearY The end y position
   */
  public SlideEffect(Form wrappee, int frontX, int frontY, int rearX, int rearY) {
    super(wrappee);
    
    // set start/end positions and speed
    this.targetX = rearX;
    this.targetY = rearY;
    wrappee.setPosition(frontX, frontY);
    int dw = rearX - frontX;
    int dh = rearY - frontY;
    // do it in 3 frames
    stepX = dw / 3;
    stepY = dh / 3;
    
    width = wrappee.getWidth();
    height = wrappee.getHeight();
    // set and start the coordinates
    x = wrappee.x;
    y = wrappee.y;
    lastTime = System.currentTimeMillis();
  }

  /**
   * Moves the form one step at most every 40 ms.
   * @return true if the form moved, false otherwise
   */
  public final boolean isVisible() {
    final long now;
    // Steps are throttled to one every 40 ms. Calls in between report false and do not advance the
    // timer.
    if ((now = System.currentTimeMillis()) - lastTime < 40L) {
      return false;
    }
    Form form = (Form) wrapped;
    lastTime = now;
    frames++;
    int cx = form.getPositionX();
    int cy = form.getPositionY();
    // The third step lands on the target, also when the distance is not a multiple of 3.
    if (frames == 3) {
      form.setPosition(targetX, targetY);
    } else {
      form.setPosition(cx + stepX, cy + stepY);
    }
    int nx = form.getPositionX();
    int ny = form.getPositionY();
    // If a step did not move the form, the slide ends by jumping to the target position.
    if (nx == cx && ny == cy) {
      frames = 3;
      form.setPosition(targetX, targetY);
      return false;
    } else {
      return true;
    }
  }
}
