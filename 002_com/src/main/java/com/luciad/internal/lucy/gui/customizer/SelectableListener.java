/*
 * Records the selectable checkbox state in the panel's pending properties.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class SelectableListener extends ItemChangeListener2 {

  final LayerPropertiesPanel panel;

  SelectableListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    Boolean val = panel.currentProperties.getSelectable();
    // An unset or matching pending value takes the box state; a differing one means the box was
    // toggled back, so the value becomes null.
    if (val == null || val == panel.selectableCheckBox.isSelected()) {
      panel.currentProperties.setSelectable(panel.selectableCheckBox.isSelected());
    } else {
      panel.currentProperties.setSelectable(null);
    }
  }
}
