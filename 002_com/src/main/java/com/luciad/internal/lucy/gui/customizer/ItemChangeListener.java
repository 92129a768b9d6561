/*
 * Marks the owning line style customizer as having pending changes when an item becomes selected;
 * deselection events are ignored.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {
  final LineStyleCustomizer owner;

  ItemChangeListener(LineStyleCustomizer aOwner) {
    owner = aOwner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    if (event.getStateChange() == ItemEvent.SELECTED) {
      owner.setChangesPending(true);
    }
  }

}
