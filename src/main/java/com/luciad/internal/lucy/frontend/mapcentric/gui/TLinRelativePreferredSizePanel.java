package com.luciad.internal.lucy.frontend.mapcentric.gui;

import com.luciad.internal.samples.lucy.frontend.mapcentric.gui.RelativePreferredSizePanelBase;

import java.awt.Component;

/**
 * This panel wraps the specified component, with a preferred width bounded by the given minimum and maximum width ratios.
 */
public class TLinRelativePreferredSizePanel extends RelativePreferredSizePanelBase {
  /**
   * The two ratios are handed on unchecked, so any limit on their range or order is the base
   * class's rule.
   */
  public TLinRelativePreferredSizePanel(double aMinWidthRatio, double aMaxWidthRatio, Component aContent) {
    super(aMinWidthRatio, aMaxWidthRatio, aContent);
  }
}
