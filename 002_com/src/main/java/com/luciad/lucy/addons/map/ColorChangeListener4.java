/*
 * Marks the paint style panel as having pending changes when a color picker reports a "color"
 * property change; events with any other property name are ignored.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorChangeListener4 implements PropertyChangeListener {
  final PaintStylePanel2 paintStylePanel;

  ColorChangeListener4(PaintStylePanel2 aPaintStylePanel2x) {
    paintStylePanel = aPaintStylePanel2x;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("color".equals(aEvent.getPropertyName())) {
      paintStylePanel.setChangesPending(true);
    }
  }
}
