/*
 * Refreshes the date slider's labels whenever its range model changes: upperLabel, at the left of
 * the horizontal layout, shows the date group's minimum and lowerLabel, at the right, its maximum;
 * nothing happens without a date group.
 */
package com.luciad.internal.samples.common.filter.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SecondaryLabelListener implements ChangeListener {
  final RangeFilterPanel panel;

  SecondaryLabelListener(RangeFilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    if (panel.dateProperty != null) {
      panel.secondarySlider.getUpperLabel().setText(panel.formatValue(panel.source.getMinValue(panel.dateProperty)));
      panel.secondarySlider.getUpperLabel().repaint();
      panel.secondarySlider.getLowerLabel().setText(panel.formatValue(panel.source.getMaxValue(panel.dateProperty)));
      panel.secondarySlider.getLowerLabel().repaint();
    }
  }
}
