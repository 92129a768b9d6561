/*
 * Stacks rows, each a right-aligned label beside a component, in a SpacingLayout, and acts as a
 * Scrollable view for a scroll pane. The preferred width is the widest row plus the border insets.
 * It is cached until the next addRow. The panel tracks the viewport's width but not its height, so
 * rows stretch sideways and the panel scrolls vertically.
 */
package com.luciad.beaneditor;

import com.luciad.gui.SpacingLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

@Deprecated
class LabelledPanel extends JPanel implements Scrollable {
  public static final int DEFAULT_GAP = 5;
  private int preferredWidth = 0;
  private boolean widthValid = false;
  private int defaultIncrement = 20;
  private int verticalGap = 5;

  public LabelledPanel() {
    SpacingLayout spacingLayout = new SpacingLayout();
    setLayout(spacingLayout);
    // The vertical unit scroll step equals the layout's gap between rows.
    verticalGap = spacingLayout.getGap();
  }

  public void addRow(String aLabel, Component aComponent) {
    // Only addRow clears the cached width, so the next getPreferredSize measures the rows again.
    widthValid = false;
    // A 1x2 GridLayout gives the label and the component equal halves, separated by DEFAULT_GAP
    // pixels.
    JPanel mainPanel = new JPanel(new GridLayout(1, 2, DEFAULT_GAP, 0));
    JLabel label = new JLabel(aLabel);
    label.setHorizontalAlignment(JLabel.RIGHT);
    mainPanel.add(label);
    mainPanel.add(aComponent);
    add(mainPanel);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    if (!widthValid) {
      // compute the widest preferred size
      int widest = 0;

      for (int i = 0; i < getComponentCount(); i++) {
        int componentWidth = getComponent(i).getPreferredSize().width;
        if (componentWidth > widest) {
          widest = componentWidth;
        }
      }
      // the insets of the border are part of the preferred width
      if (getBorder() == null) {
        preferredWidth = widest;
      }
      else {
        Insets insets = getBorder().getBorderInsets(this);
        // For example, a widest row of 200 and border insets of 3 on each side give a preferred
        // width of 206.
        preferredWidth = widest + insets.left + insets.right;
      }

      widthValid = true;
    }
    // The height still comes from the layout; only the width is replaced by the cached value.
    size.width = preferredWidth;
    return size;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    if (orientation == SwingConstants.VERTICAL) {
      return verticalGap;
    }

    return defaultIncrement;
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    if (orientation == SwingConstants.HORIZONTAL) {
      // A block step keeps one increment of overlap; a 300-pixel-wide view scrolls 280
      // horizontally.
      return visibleRect.width - defaultIncrement;
    }

    return visibleRect.height - verticalGap;
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
