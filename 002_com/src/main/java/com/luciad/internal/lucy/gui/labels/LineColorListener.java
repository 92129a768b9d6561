package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener that updates the sample elements when the line color changes.
 */
class LineColorListener implements PropertyChangeListener {
  final LineStylePanel panel;

  LineColorListener(LineStylePanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // Only "color" changes repaint the two sample combos; other properties are ignored.
    if ("color".equals(aEvt.getPropertyName())) {
      panel.lineWidthCombo.repaint();
      panel.dashPatternCombo.repaint();
    }
  }
}
