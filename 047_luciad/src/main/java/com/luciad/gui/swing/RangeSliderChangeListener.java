/*
 * Repaints the slider on every model change but recomputes the layout only when the model is not
 * mid-adjustment, so a drag repaints without relayout until it ends.
 */
package com.luciad.gui.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>RangeSliderChangeListener</code> updates the range slider when its model changes.
 */
public class RangeSliderChangeListener implements ChangeListener {

  final TLcdBasicRangeSliderUI ui;

  protected RangeSliderChangeListener(TLcdBasicRangeSliderUI sliderUI) {
    this.ui = sliderUI;
  }

  public void stateChanged(ChangeEvent e) {
    RangeSliderModel model = (RangeSliderModel)e.getSource();
    if (!model.getValueIsAdjusting()) {
      ui.updateLayout();
    }
    ui.slider.repaint();
  }

}
