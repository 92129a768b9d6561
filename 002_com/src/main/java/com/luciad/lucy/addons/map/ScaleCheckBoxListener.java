/*
 * Marks the paint style panel as having pending changes on every item state change of a scale
 * check box, whether it is selected or deselected.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ScaleCheckBoxListener implements ItemListener {
  final PaintStylePanel2 paintStylePanel;

  ScaleCheckBoxListener(PaintStylePanel2 aPaintStylePanel2x) {
    paintStylePanel = aPaintStylePanel2x;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    paintStylePanel.setChangesPending(true);
  }
}
