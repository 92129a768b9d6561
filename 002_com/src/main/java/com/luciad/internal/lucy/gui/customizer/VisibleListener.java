/*
 * Records the visible checkbox state in the panel's pending properties.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class VisibleListener extends ItemChangeListener2 {

  final LayerPropertiesPanel panel;

  VisibleListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    Boolean val = panel.currentProperties.getVisible();
    // Unset or equal takes the box state; otherwise the value returns to null, so a check followed
    // by an uncheck leaves no pending value.
    if (val == null || val == panel.visibleCheckBox.isSelected()) {
      panel.currentProperties.setVisible(panel.visibleCheckBox.isSelected());
    } else {
      panel.currentProperties.setVisible(null);
    }
  }
}
