package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Lays out the children of a container in a grid of equally sized cells.
 */
public final class GridLayout implements Callback {
  
  private int rows;
  int cols;
  private int hgap;
  private int vgap;

  private int fixedWidth = -1;
  private int fixedHeight = -1;
  
  /**
     * Constructs a grid layout manager with a default of one row and one column.
     */
  public GridLayout() {
    this(1, 1);
  }

  /**
     * Constructs a grid layout manager with the specified number of rows and
     * columns.
     * 
     * @param rows
     *                number of rows
     * @param cols
     *                number of columns
     * 
     * @throws IllegalArgumentException
     *                 if cols is invalid
     */
  public GridLayout(int rows, int cols) {
    this(rows, cols, 0, 0);
  }

  /**
     * Constructs a grid layout specifying the sizes of gaps between cells
     * 
     * @param rows
     *                  number of rows.
     * @param cols
     *                  number of columns.
     * @param hgap
     *                  the horizontal gap in pixels
     * @param vgap
     *                  the vertical gap in pixels
     */
  private GridLayout(int rows, int cols, int hgap, int vgap) {
    this(rows, cols, 0, 0, -1, -1);
  }

  private GridLayout(int rows, int cols, int hgap, int vgap, int fixedWidth,
      int fixedHeight) {
    // Rows and columns must be positive and gaps must not be negative. This keeps the cell size
    // divisions below from dividing by zero.
    if ((rows > 0) && (cols > 0) && (hgap >= 0) && (vgap >= 0)) {
      this.rows = rows;
      this.cols = cols;
      this.hgap = hgap;
      this.vgap = vgap;
      this.fixedWidth = -1;
      this.fixedHeight = -1;
    } else {
      throw new IllegalArgumentException("Illegal arguments on GridLayout manager");
    }
  }

  /**
     * Sets the bounds of each container component
     */
  public final void handleEvent(final Container container) {

    // find maximum sizes of components first
    int maxComponentWidth = 0;
    int maxComponentHeight = 0; 
    for (int i = 0; i < container.children.size(); i++) {      
         Component component = (Component) container.children.elementAt(i);
      // Nested containers are laid out first, so their sizes are known before the largest cell is
      // measured.
      if (component instanceof Container) {
        Container child = (Container) component;
        child.layout.handleEvent(child);
      }
      int[] componentSize;
      if ((componentSize = component.getValidatedSize()) == null) {
        componentSize = component.preferredSize();
      }
      if (componentSize != null) {
        if (componentSize[0] > maxComponentWidth) {
          maxComponentWidth = componentSize[0];
        }
        if (componentSize[1] > maxComponentHeight) {
          maxComponentHeight = componentSize[1];
        }
      }
    }    
    int[] containerSize;        
    if ((containerSize = container.getValidatedSize()) == null) {
      containerSize = new int[]{maxComponentWidth * cols, maxComponentHeight * rows};
    }
    int containerWidth = containerSize[0];
    int containerHeight = containerSize[1];

    // set the container's bounds
    container.width = containerWidth;
    container.height = containerHeight;
    
    // find component size
    int cellWidth;
    int cellHeight;
    if (fixedWidth == -1) {
      // The gaps between cells are subtracted before dividing. For example, width 100, 3 columns
      // and hgap 5 give (100-10)/3=30 px cells. Any remainder pixels stay unused.
      cellWidth = (containerWidth - ((cols - 1) * hgap)) / cols;
    } else {
      cellWidth = fixedWidth;
    }
    if (fixedHeight == -1) {
      cellHeight = (containerHeight - ((rows - 1) * vgap)) / rows;
    } else {
      cellHeight = fixedHeight;
    }

    // calculate starting coordinates
    int gridWidth = (cols * cellWidth) + ((cols - 1) * hgap);
    int gridHeight = rows * (cellHeight + vgap);
    int sx = 0;
    int sy = 0;
    int alignment;
    // Top takes precedence over vertical center, which takes precedence over bottom. Left likewise
    // takes precedence over center and right. With no flag the grid starts at 0.
    if (((alignment = container.getAlignment())
        & 8) == 8) { // top
      sy = 0;
    } else if ((alignment & 0x20) == 0x20) { // vertical center
      sy = (container.height / 2) - (gridHeight / 2);
    } else if ((alignment & 0x10) == 0x10) { // bottom
      sy = container.height - gridHeight;
    }
    if ((alignment & 4) == 4) { // left
      sx = 0;
    } else if ((alignment & 1) == 1) { // horizontal center
      sx = (container.width - gridWidth) / 2;
    } else if ((alignment & 2) == 2) { // right
      sx = container.width - gridWidth;
    }
    
    // apply it on a per cell basis;
    Vector children = container.children;
    for (int j = 0; j < rows; j++) {
      for (int i = 0; i < cols; i++) {
        // Cells are filled row by row. For example, with 3 columns, row 1 and column 2 give index
        // 5. Children beyond rows*cols get no bounds, and surplus cells stay empty.
        int index = (j * cols) + i;
        if (index < children.size()) {
      Component child = (Component) children.elementAt(index);
          child.width = cellWidth;
          child.height = cellHeight;
          child.x = (i * (cellWidth + hgap)) + sx;
          child.y = (j * (cellHeight + vgap)) + sy;
        }
      }
    }
  }

  /**
   * Only for compatibility with Callback (no function).
   */
  public final void invoke(String url, String mimeType, Hashtable headers, AsyncImageLoader c) {
  }

  /**
   * Only for compatibility with Callback (no function).
   */
  public final void reportError(String msg, Throwable cause) {
  }

  /**
   * Only for compatibility with Callback (no function).
   */
  public final void notifyStatus(String key, String value, byte state, int number) {
  }

  /**
   * Only for compatibility with Callback (no function).
   */
  public final AsyncImageLoader createSession(Request item) {
    return null;
  }

  /**
   * Only for compatibility with Callback (no function).
   */
  public final void setState(int state) {
  }

  /**
   * Only for compatibility with Callback (no function).
   */
  public final void setScreen(int i, Component c) {
  }
}
