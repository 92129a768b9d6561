/*
 * Records the declutter checkbox state in the panel's pending properties, using the same rule as
 * the other checkbox listeners.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class DeclutterListener extends ItemChangeListener2 {

  final LayerPropertiesPanel panel;

  DeclutterListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    Boolean val = panel.currentProperties.getDeclutter();
    // An unset or matching pending value takes the box state; a differing one means the box was
    // toggled back, so the value becomes null.
    if (val == null || val == panel.declutterCheckBox.isSelected()) {
      panel.currentProperties.setDeclutter(panel.declutterCheckBox.isSelected());
    } else {
      panel.currentProperties.setDeclutter(null);
    }
  }
}
