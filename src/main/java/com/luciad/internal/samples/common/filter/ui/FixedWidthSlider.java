/*
 * JSlider on a given range model whose horizontal preferred width is fixed at 250 pixels while
 * keeping the default height; vertical sliders use the default preferred size.
 */
package com.luciad.internal.samples.common.filter.ui;

import java.awt.Dimension;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

class FixedWidthSlider extends JSlider {
  final RangeSliderPanel panel;

  FixedWidthSlider(RangeSliderPanel panel, BoundedRangeModel brm) {
    super(brm);
    this.panel = panel;
  }

  @Override
  public Dimension getPreferredSize() {
    if (getOrientation() == JSlider.VERTICAL) {
      return super.getPreferredSize();
    }
    return new Dimension(250, (int) super.getPreferredSize().getHeight());

  }
}
