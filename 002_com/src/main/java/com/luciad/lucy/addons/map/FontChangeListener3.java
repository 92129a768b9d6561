/*
 * Marks the paint style panel as having pending changes when the font picker reports a "font"
 * property change; events with any other property name are ignored.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FontChangeListener3 implements PropertyChangeListener {
  final PaintStylePanel2 paintStylePanel;

  FontChangeListener3(PaintStylePanel2 aPaintStylePanel2x) {
    paintStylePanel = aPaintStylePanel2x;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("font".equals(aEvent.getPropertyName())) {
      paintStylePanel.setChangesPending(true);
    }
  }
}
