/*
 * Records the editable checkbox state in the panel's pending properties.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class EditableListener extends ItemChangeListener2 {

  final LayerPropertiesPanel panel;

  EditableListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    Boolean val = panel.currentProperties.getEditable();
    // Unset or equal takes the box state; otherwise the value returns to null, so checking and
    // then unchecking leaves no pending value.
    if (val == null || val == panel.editableCheckBox.isSelected()) {
      panel.currentProperties.setEditable(panel.editableCheckBox.isSelected());
    } else {
      panel.currentProperties.setEditable(null);
    }
  }
}
