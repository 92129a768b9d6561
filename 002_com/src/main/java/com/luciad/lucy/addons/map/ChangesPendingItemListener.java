/*
 * Flags the paint style panel as having pending changes whenever an item's state changes, in
 * either direction.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ChangesPendingItemListener implements ItemListener {
  final PaintStylePanel paintStyle;

  ChangesPendingItemListener(PaintStylePanel panel) {
    paintStyle = panel;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    paintStyle.setChangesPending(true);
  }
}
