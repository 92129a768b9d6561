/*
 * Marks the paint style panel as having pending changes on any item event from the scale distance
 * combo box, deselection events included.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ScaleDistanceListener implements ItemListener {
  final PaintStylePanel2 paintStylePanel;

  ScaleDistanceListener(PaintStylePanel2 aPaintStylePanel2x) {
    paintStylePanel = aPaintStylePanel2x;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    paintStylePanel.setChangesPending(true);
  }
}
