package com.luciad.gui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A <code>JPanel</code> that is configured to display rows and columns, according to the specified number of rows and columns.
 *
 */
class PageGridPanel extends JPanel implements Scrollable  {

  private static final int SCROLL_UNIT = 5;

  /**
   * Zero means no grid: the preferred size falls back to 10x10 and doLayout places nothing.
   */
  protected int columns = 0;

  public PageGridPanel() {
    setOpaque(false); // Transparent by default
  }

  /**
   * Returns true if a viewport should always force the width of this
   * <code>Scrollable</code> to match the width of the viewport.
   *
   * @return true if a viewport should force the <code>Scrollable</code>'s
   *         width to match its own.
   */
  public boolean getScrollableTracksViewportWidth() {
    // Not tracking the viewport keeps the grid at its preferred size, so scroll bars appear when
    // it is larger than the viewport.
    return false;
  }

  /**
   * Returns true if a viewport should always force the height of this
   * <code>Scrollable</code> to match the height of the viewport.
   *
   * @return true if a viewport should force the <code>Scrollable</code>'s
   *         height to match its own.
   */
  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

  /**
   * Returns the preferred size of the viewport for a view component. This
   * is most often the same as <code>getPreferredSize</code>.
   *
   * @return The preferredSize of a <code>JViewport</code> whose view is
   *         this <code>Scrollable</code>.
   */
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  /**
   * Returns the distance to scroll to expose the next or previous block.
   *
   * @return The "block" increment for scrolling in the specified direction. This
   * value should always be positive.
   */
  public int getScrollableBlockIncrement(Rectangle aVisibleRect, int aOrientation, int aDirection) {
    // One block is a full visible width or height.
    return (aOrientation == SwingConstants.HORIZONTAL) ? aVisibleRect.width : aVisibleRect.height;
  }

  /**
   * Returns the distance to scroll to expose the next or previous row (for
   * vertical scrolling) or column (for horizontal scrolling).
   *
   * @return The "unit" increment for scrolling in the specified direction.
   * This value should always be positive.
   */
  public int getScrollableUnitIncrement(Rectangle aVisibleRect, int aOrientation, int aDirection) {
    // Snaps scrolling to multiples of SCROLL_UNIT. At 12: backward scrolls 2 (to 10), forward
    // scrolls 3 (to 15); at 10, backward scrolls a full 5.
    int coordinate = (aOrientation == SwingConstants.HORIZONTAL) ? aVisibleRect.x : aVisibleRect.y;
    if (aDirection < 0) {
      int remainder = coordinate - coordinate / SCROLL_UNIT * SCROLL_UNIT;
      return (remainder == 0) ? SCROLL_UNIT : remainder;
    } else {
      return ((coordinate / SCROLL_UNIT + 1) * SCROLL_UNIT) - coordinate;
    }
  }

  /**
   * Computes the preferred size of this PageGridPanel
   * @return the computed preferred size
   */
  @Override
  public Dimension getPreferredSize() {
    // All pages are assumed to be the size of the first one. Example: 7 pages in 3 columns gives 3
    // rows, and width = 3 * (w + 10) + 10.
    int cnt = getComponentCount();
    if (cnt == 0 || columns == 0) {
      return new Dimension(10, 10);
    } else {
      Dimension pageSize = getComponent(0).getPreferredSize();
      int horizontalPages = columns;
      int verticalPages = cnt / horizontalPages;
      if (verticalPages * horizontalPages < cnt) {
        verticalPages += 1;
      }
      int width = horizontalPages * (pageSize.width + 10) + 10;
      int height = verticalPages * (pageSize.height + 10) + 10;
      Insets insets = getInsets();
      return new Dimension(width + insets.left + insets.right,
                           height + insets.top + insets.bottom);
    }
  }

  /**
   * Returns <code>getPreferredSize()</code>.
   * @return <code>getPreferredSize()</code>.
   */
  @Override
  public Dimension getMaximumSize() {
    // Minimum, preferred and maximum are equal, so layouts keep the grid at its computed size.
    return getPreferredSize();
  }

  /**
   * Returns <code>getPreferredSize()</code>.
   * @return <code>getPreferredSize()</code>.
   */
  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Lays out this panel. This consists in calculating the positions of the <code>PageImagePanel</code>s in the rows / columns grid.
   */
  @Override
  public void doLayout() {
    // Places pages row by row with 10-pixel gaps, matching getPreferredSize, and stops after the
    // last page of a partial row.
    int cnt = getComponentCount();
    if (cnt == 0 || columns == 0) {
      return;
    } else {
      Dimension pageSize = getComponent(0).getPreferredSize();
      int horizontalPages = columns;
      int verticalPages = cnt / horizontalPages;
      if (verticalPages * horizontalPages < cnt) {
        verticalPages += 1;
      }
      Insets insets = getInsets();
      int x = insets.left + 10;
      int y = insets.top + 10;
      int width = pageSize.width;
      int height = pageSize.height;
      int i = 0;
      for (int row = 0; row < verticalPages; row++) {
        for (int col = 0; col < horizontalPages; col++) {
          if (i >= cnt) {
            return;
          }
          getComponent(i++).setBounds(x, y, width, height);
          x += width + 10;
        }
        x = insets.left + 10;
        y += height + 10;
      }
    }
  }
}
