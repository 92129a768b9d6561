/*
 * Pushes a newly selected combo box value into the add-on. Deselection events and selections made
 * while no add-on is set are ignored. The combo box detaches this listener while it changes the
 * selection itself.
 */
package com.luciad.lucy.addons.previewer.view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CpuUsageItemListener implements ItemListener {

  final CpuUsageComboBox owner;

  CpuUsageItemListener(CpuUsageComboBox aOwner) {
    owner = aOwner;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    if ( owner.fPreviewAddOn != null && aEvent.getStateChange() == ItemEvent.SELECTED ) {
      owner.pushSelectionToAddOn();
    }
  }
}
