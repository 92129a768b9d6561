/*
 * Lays out bean properties as a vertical list of rows, each row holding a right-aligned label
 * beside its editor component in two equal-width cells. The preferred width is the widest row plus
 * any border insets, and it is cached until addProperty resets it. As a Scrollable, the panel
 * follows the viewport's width but not its height, so a scroll pane can only scroll it vertically.
 * Vertical scroll steps use the list layout's component height.
 */
package com.luciad.beans.swing;

import com.luciad.gui.TLcdListLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * This class is a JPanel containing a vertical list of components that can be
 * used as part of a bean customizer to display, change and group properties of bean.
 * Add this panel to component scroll panes as part of a customizer
 * when there are lots of stuff to be shown.
 */
class PropertyListPanel extends JPanel implements Scrollable {
  public static final int GAP = 5;
  private int preferredWidth = 0;
  private boolean preferredWidthValid = false;
  private int unitIncrement = 20;
  /**
   * Starts at GAP, then the constructor replaces it with the layout's component height.
   */
  private int rowHeight = GAP;

  public PropertyListPanel() {
    super();
    TLcdListLayout layout = new TLcdListLayout();
    setLayout(layout);
    rowHeight = layout.getComponentHeight();
  }

  public void addProperty(String aLabelText, Component aComponent) {
    preferredWidthValid = false;
    // GridLayout gives the label and the component equal widths, separated by GAP pixels.
    JPanel property_panel = new JPanel(new GridLayout(1, 2, GAP, 0));
    JLabel label = new JLabel(aLabelText);
    label.setHorizontalAlignment(SwingConstants.RIGHT);
    property_panel.add(label);
    property_panel.add(aComponent);
    add(property_panel);
  }

  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();
    // Rows of 120 and 180 pixels inside a border with 5-pixel left and right insets give a width
    // of 190.
    if (!preferredWidthValid) {
      int max_width = 0;
      for (int comp_index = 0; comp_index < getComponentCount(); comp_index++) {
        int width = getComponent(comp_index).getPreferredSize().width;
        if (width > max_width) max_width = width;
      }
      if (getBorder() == null) {
        preferredWidth = max_width;
      } else {
        Insets insets = getBorder().getBorderInsets(this);
        preferredWidth = max_width + insets.left + insets.right;
      }
      preferredWidthValid = true;
    }
    // The height comes from the layout; only the width is replaced.
    dimension.width = preferredWidth;
    return dimension;
  }

  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    if (orientation == SwingConstants.VERTICAL) {
      return rowHeight;
    } else {
      return unitIncrement;
    }
  }

  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    if (orientation == SwingConstants.HORIZONTAL) {
      return visibleRect.width - unitIncrement;
    } else {
      // Scrolls by one view minus one row, so a row stays in sight. A 200-pixel view scrolls 200
      // minus rowHeight.
      return visibleRect.height - rowHeight;
    }
  }

  /**
   * Returning true stretches the panel to the viewport width, so no horizontal scrolling happens.
   * Returning false for the height lets it scroll vertically.
   */
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

}
