/*
 * Recomputes the primary slider's end labels in RangeFilterPanel each time the primary range model
 * reports a change.
 */
package com.luciad.internal.samples.common.filter.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LabelRefreshListener implements ChangeListener {
  final RangeFilterPanel panel;

  LabelRefreshListener(RangeFilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    panel.updateLabels();
  }

}
