/*
 * Layout manager for a JToolBar that wraps its items into lines of at most maxItemsPerLine
 * components. A vertical toolbar is filled row by row, left to right, and a horizontal one column
 * by column, top to bottom. Separators and any component that is not a button get a line of their
 * own, stretched to the widest row or tallest column seen so far. The same pass computes the
 * preferred size and, when laying out, the bounds, so the two agree.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.AbstractButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

class WrappingToolBarLayout implements LayoutManager {

  /**
   * With a value of 0 or less, the line still ends after every component, since the count of 1
   * already reaches it.
   */
  private final int maxItemsPerLine;

  public WrappingToolBarLayout( int maxItemsPerLine ) {

    super();

    this.maxItemsPerLine = maxItemsPerLine;
  }

  /**
   * Children are not tracked; every pass reads the container's current components.
   */
  public void addLayoutComponent( String name, Component comp ) {
  }

  public void removeLayoutComponent( Component comp ) {
  }

  public Dimension preferredLayoutSize( Container parent ) {

    return computeSize(parent, false );
  }

  public Dimension minimumLayoutSize( Container parent ) {

    // Minimum equals preferred, so the toolbar never asks for less room than its wrapped layout
    // needs.
    return preferredLayoutSize(parent);
  }

  /**
   * With layoutParent true it also sets each child's bounds and returns null instead of a size.
   */
  private Dimension computeSize( Container parent, boolean layoutParent ) {

    // The parent must be a JToolBar; a vertical one is laid out in rows, a horizontal one in
    // columns.
    if ( ((JToolBar)parent).getOrientation() == SwingConstants.VERTICAL ) {
      return computeRowsSize( parent, layoutParent );
    } else {
      return computeColumnsSize( parent, layoutParent );
    }
  }

  /**
   * x and y are the next position, lineWidth counts items in the current row rather than pixels,
   * lineHeight is its tallest item, and maxWidth is the farthest right edge reached, insets.left
   * included.
   */
  private Dimension computeRowsSize( Container parent, boolean layoutParent ) {

    Insets insets = parent.getInsets();
    Component components[] = parent.getComponents();

    int x = insets.left;
    int y = insets.top;
    int lineWidth = 0;
    int lineHeight = 0;
    int maxWidth = 0;

    for ( int i = 0; i < components.length; i++ ) {

      Component component = components[i];

      Dimension componentSize = component.getPreferredSize();

      if ( breaksLine(component) ) {
        // A breaking component first closes a non-empty row so that it starts a row of its own.
        if ( lineWidth > 0 ) {
          x = insets.left;
          y += lineHeight;
          lineWidth = 0;
          lineHeight = 0;
        }
        // Stretched to the widest row so far: insets.left 2 and maxWidth 102 give at least 100
        // pixels; rows after it do not widen it.
        int width = Math.max(componentSize.width, maxWidth-insets.left);
        if ( layoutParent ) {
          component.setBounds(x, y, width, componentSize.height);
        }
        x += componentSize.width;
      } else {
        if ( layoutParent ) {
          component.setBounds(x, y, componentSize.width, componentSize.height);
        }
        x += componentSize.width;
      }
      if ( componentSize.height > lineHeight ) {
        lineHeight = componentSize.height;
      }
      lineWidth++;
      if (x > maxWidth) {
        maxWidth = x;
      }
      // Ends the row when full or after a breaking component; with maxItemsPerLine 3 the fourth
      // button starts the second row.
      if ( lineWidth >= maxItemsPerLine || breaksLine(component) ) {
        x = insets.left;
        y += lineHeight;
        lineWidth = 0;
        lineHeight = 0;
      }
    }
    if ( layoutParent ) {
      return null;
    } else {
      // An unfinished last row is not yet in y: with zero insets, a full row 20 high and a partial
      // row 24 high give height 44.
      if (lineWidth > 0) {
        return new Dimension(maxWidth+insets.right, y+lineHeight+insets.bottom);
      } else {
        return new Dimension(maxWidth+insets.right, y+insets.bottom);
      }
    }
  }

  /**
   * Transpose of the rows pass: lineHeight counts items in the current column, lineWidth is its
   * widest item, and maxHeight is the lowest bottom edge reached.
   */
  private Dimension computeColumnsSize( Container parent, boolean layoutParent ) {

    Insets insets = parent.getInsets();
    Component components[] = parent.getComponents();

    int x = insets.left;
    int y = insets.top;
    int lineHeight = 0;
    int lineWidth = 0;
    int maxHeight = 0;

    for ( int i = 0; i < components.length; i++ ) {

      Component component = components[i];

      Dimension componentSize = component.getPreferredSize();

      if ( breaksLine(component) ) {
        if ( lineHeight > 0 ) {
          x += lineWidth;
          y = insets.top;
          lineHeight = 0;
          lineWidth = 0;
        }
        // Stretched to the tallest column so far, measured from insets.top.
        int height = Math.max(componentSize.height, maxHeight-insets.top);
        if ( layoutParent ) {
          component.setBounds(x, y, componentSize.width, height);
        }
        y += componentSize.height;
      } else {
        if ( layoutParent ) {
          component.setBounds(x, y, componentSize.width, componentSize.height);
        }
        y += componentSize.height;
      }
      lineHeight++;
      if ( componentSize.width > lineWidth ) {
        lineWidth = componentSize.width;
      }
      if (y > maxHeight) {
        maxHeight = y;
      }
      if ( lineHeight >= maxItemsPerLine || breaksLine(component) ) {
        x += lineWidth;
        y = insets.top;
        lineHeight = 0;
        lineWidth = 0;
      }
    }
    if ( layoutParent ) {
      return null;
    } else {
      // An unfinished last column adds its width: with zero insets, a full column 30 wide and a
      // partial one 20 wide give width 50.
      if (lineHeight > 0) {
        return new Dimension(x+lineWidth+insets.right, maxHeight+insets.bottom);
      } else {
        return new Dimension(x+insets.right, maxHeight+insets.bottom);
      }
    }
  }

  private boolean breaksLine( Component component ) {

    // Separators and anything that is not a button, such as a combo box, take a line of their own.
    return component instanceof JSeparator || ! (component instanceof AbstractButton);
  }

  public void layoutContainer( Container parent ) {

    // Layout reuses the sizing pass with layoutParent true, so placement and preferred size follow
    // the same rules.
    computeSize( parent, true );
  }
}
