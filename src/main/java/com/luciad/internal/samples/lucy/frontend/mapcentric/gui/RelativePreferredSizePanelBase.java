/*
 * Wraps one component in a border layout and clamps its preferred width to a range derived from
 * the current root pane's width, leaving the height as the component asks.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * Wraps a component; its preferred width is that of the component, kept between the given ratios
 * of the width of the window (its root pane) it is shown in, e.g. a side bar that takes between a
 * fifth and a third of the main frame.
 */
public class RelativePreferredSizePanelBase extends JPanel {

  private final double fMinWidthRatio;
  private final double fMaxWidthRatio;

  /**
   * @param aMinWidthRatio the least preferred width, as a part of the window's width
   * @param aMaxWidthRatio the greatest preferred width, as a part of the window's width
   * @param aContent       the wrapped component
   */
  public RelativePreferredSizePanelBase(double aMinWidthRatio, double aMaxWidthRatio, Component aContent) {
    super(new BorderLayout());
    fMinWidthRatio = aMinWidthRatio;
    fMaxWidthRatio = aMaxWidthRatio;
    add(aContent, BorderLayout.CENTER);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    JRootPane rootPane = getRootPane();
    // Before the panel is in a window, or while that window has no width yet, the content's own
    // preferred size is used unchanged.
    if (rootPane != null && rootPane.getWidth() > 0) {
      int min = (int) Math.round(fMinWidthRatio * rootPane.getWidth());
      int max = (int) Math.round(fMaxWidthRatio * rootPane.getWidth());
      // Example: a root pane 1000 wide with ratios 0.2 and 0.35 gives 200 and 350, so content
      // asking 500 gets 350 and content asking 120 gets 200. If the minimum ratio exceeds the
      // maximum, the minimum wins.
      size = new Dimension(Math.max(min, Math.min(max, size.width)), size.height);
    }
    return size;
  }
}
