package com.luciad.view.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;

/**
 * <p>
 * A BorderLayout where a maximum size can be set for the children. If possible, the children of
 * this layout manager respect their maximum size.
 */
class TLcdBorderLayoutWithMaximum
  extends BorderLayout {

  /**
   * Which of the two maximum dimensions is reported; the other one is returned as
   * Integer.MAX_VALUE.
   */
  private Restriction restriction;

  public enum Restriction {
    RESPECT_HEIGHT,
    RESPECT_WIDTH,
    RESPECT_ALL
  }

  /**
   * Creates a new layout manager that respects both the maximum height and the maximum width.
   */
  public TLcdBorderLayoutWithMaximum() {
    this(Restriction.RESPECT_ALL);
  }

  /**
   * Creates a new layout manager that respects the maximum height, the maximum width or both.
   *
   * @param aRestriction Determines whether to respect maximum height, width or both.
   */
  public TLcdBorderLayoutWithMaximum(Restriction aRestriction) {
    this.restriction = aRestriction;
  }

  @Override
  public Dimension maximumLayoutSize(Container aTarget) {
    // Combine the maximum sizes of the components per position; a missing component counts as
    // no width and no height.

    // BorderLayout should only have one instance of each component
    HashMap<String, Component> map = new HashMap<String, Component>();
    for (Component c : aTarget.getComponents()) {
      // Components are keyed by their constraint string, so a later component with the same
      // constraint replaces an earlier one in this map.
      map.put((String) getConstraints(c), c);
    }
    Component east = map.get(EAST);
    Component west = map.get(WEST);
    Component north = map.get(NORTH);
    Component south = map.get(SOUTH); 
    Component center = map.get(CENTER);
    
    // Starts unbounded so that only present rows can narrow it: the layout is as wide as its
    // narrowest row.
    int width = Integer.MAX_VALUE;
    if (north != null) {
      width = Math.min(maximumWidthOf(north), width);
    }
    if (west != null || center != null || east != null) {
      // The center row is as wide as its three cells together; absent cells add 0, and one
      // unbounded cell makes the row unbounded. Example: west 100, center 300, east 50 gives 450.
      int widthCenterRow = sumSizes(maximumWidthOf(west), maximumWidthOf(center), maximumWidthOf(east));
      width = Math.min(width, widthCenterRow);
    }
    if (south != null) {
      width = Math.min(maximumWidthOf(south), width);
    }

    // North and south stack vertically, so their heights add up; absent ones count as 0.
    int height = sumSizes(maximumHeightOf(north), maximumHeightOf(south));
    if (west != null || center != null || east != null) {
      // The cells of the center row share one height, so the row can be no taller than its
      // smallest present cell.
      int heightCenterRow = Integer.MAX_VALUE;
      if (center != null) {
        heightCenterRow = Math.min(heightCenterRow, maximumHeightOf(center));
      }
      if (west != null) {
        heightCenterRow = Math.min(heightCenterRow, maximumHeightOf(west));
      }
      if (east != null) {
        heightCenterRow = Math.min(heightCenterRow, maximumHeightOf(east));
      }
      height = sumSizes(height, heightCenterRow);
    }

    Insets insets = aTarget.getInsets();
    // Insets go through sumSizes so an unbounded size stays Integer.MAX_VALUE instead of
    // overflowing.
    height = sumSizes(height, insets.top, insets.bottom);
    width = sumSizes(width, insets.left, insets.right);

    if (restriction == Restriction.RESPECT_ALL) {
      return new Dimension(width, height);
    } else {
      return restriction == Restriction.RESPECT_HEIGHT ? new Dimension(Integer.MAX_VALUE, height) : new Dimension(width, Integer.MAX_VALUE);
    }
  }

  /**
   * Convenience method that sums integers but returns Integer.MAX_VALUE when any of the operands are set to Integer.MAX_VALUE.
   */
  private int sumSizes(int ... aOperands) {
    // Integer.MAX_VALUE means unbounded and absorbs every later operand, e.g. sumSizes(10,
    // MAX_VALUE, 5) is MAX_VALUE. No operands gives 0.
    int result = 0;
    for (int o : aOperands) {
      if (result != Integer.MAX_VALUE && o != Integer.MAX_VALUE) {
        result += o;
      } else {
        result = Integer.MAX_VALUE;
      }
    }
    return result;
  }

  /**
   * Returns 0 for a missing component so it adds nothing to a sum.
   */
  private static int maximumWidthOf(Component aComponent) {
    return aComponent == null ? 0 : aComponent.getMaximumSize().width;
  }

  private static int maximumHeightOf(Component aComponent) {
    return aComponent == null ? 0 : aComponent.getMaximumSize().height;
  }

}
