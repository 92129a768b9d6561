/*
 * Keeps the owner's filter ranges in step with its filter combo. When an item loses selection its
 * range is stored, when an item gains selection its range is applied, and the filter slider is
 * updated after each event.
 */
package com.luciad.internal.lucy.gui.labels;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboSelectionListener implements ItemListener {
  final AbstractColorStylePanel owner;

  ComboSelectionListener(AbstractColorStylePanel owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) { //When changing the selected item
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      String selection = (String) e.getItem();
      // Only items that already have an entry in filterRanges are stored; no entry is created
      // here.
      if (owner.filterRanges.containsKey(selection)) {
        owner.updateFilterRange(selection);
      }
    } else if (e.getStateChange() == ItemEvent.SELECTED) {
      String selection = (String) e.getItem();
      owner.applyFilterRange(selection);
    }
    owner.updateFilterSlider();
  }
}
