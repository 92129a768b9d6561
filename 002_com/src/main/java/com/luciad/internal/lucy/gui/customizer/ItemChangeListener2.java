/*
 * Base item listener for the panel's checkboxes and radio buttons. It ignores events while the
 * panel is refreshing its controls; otherwise it lets the subclass record the change and then
 * marks changes pending.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

abstract class ItemChangeListener2 implements ItemListener {

  final LayerPropertiesPanel owner;

  ItemChangeListener2(LayerPropertiesPanel owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    if (!owner.updatingControls) {
      onItemChanged(aEvent);
      owner.setChangesPending(true);
    }
  }

  public abstract void onItemChanged(ItemEvent aEvent);

}
