/*
 * Action run by RangeSliderPanel's one-shot timer, hiding whichever tooltip the panel's tooltip
 * field holds when it fires.
 */
package com.luciad.internal.samples.common.filter.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TooltipHideListener implements ActionListener {
  final RangeSliderPanel panel;

  TooltipHideListener(RangeSliderPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.tooltip.setVisible(false);
  }
}
