/*
 * Records the snap-to-layer checkbox state in the panel's pending properties.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class SnapToLayerListener extends ItemChangeListener2 {

  final LayerPropertiesPanel panel;

  SnapToLayerListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    Boolean val = panel.currentProperties.getSnapToLayer();
    // An unset or matching pending value takes the box state; a differing one means the box was
    // toggled back, so the value becomes null.
    if (val == null || val == panel.snapToLayerCheckBox.isSelected()) {
      panel.currentProperties.setSnapToLayer(panel.snapToLayerCheckBox.isSelected());
    } else {
      panel.currentProperties.setSnapToLayer(null);
    }
  }
}
