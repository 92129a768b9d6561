/*
 * On every resize of the listened component, asks the range slider UI to recompute its layout,
 * then repaints the slider so the new geometry shows.
 */
package com.luciad.gui.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class RangeSliderResizeListener extends ComponentAdapter {
  final TLcdBasicRangeSliderUI ui;

  protected RangeSliderResizeListener(TLcdBasicRangeSliderUI ui) {
    this.ui = ui;
  }

  public void componentResized(ComponentEvent e) {
    ui.updateLayout();
    ui.slider.repaint();
  }
}
