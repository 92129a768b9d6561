/*
 * Panel whose minimum height is capped, so the comparison card can shrink below the height its
 * content asks for.
 */
package com.luciad.lucy.addons.comparison;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel whose minimum height is at most 50 pixels.
 */
class ConstrainedHeightPanel extends JPanel {
  final ComparisonPanel panel;

  ConstrainedHeightPanel(ComparisonPanel aPanel, LayoutManager aLayoutManager) {
    super(aLayoutManager);
    panel = aPanel;
  }

  @Override
  public Dimension getMinimumSize() {
    Dimension minimumSize = super.getMinimumSize();
    // The width is unchanged; a height of 120 becomes 50, while 30 stays 30.
    return new Dimension(minimumSize.width, Math.min(50, minimumSize.height));
  }
}
