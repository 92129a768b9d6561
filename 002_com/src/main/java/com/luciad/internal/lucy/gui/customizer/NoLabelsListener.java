/*
 * Updates the pending label options when the no-labels radio becomes selected; deselection events
 * are ignored.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class NoLabelsListener extends ItemChangeListener2 {

  final LayerPropertiesPanel panel;

  NoLabelsListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      Boolean all = panel.currentProperties.getShowAllLabels();
      // If show-all is pending as true, both label options are reset to null; otherwise both are
      // set to false, so an unset or false show-all ends as false with show-selected false.
      if (all != null && all) {
        panel.currentProperties.setShowAllLabels(null);
        panel.currentProperties.setShowSelectedLabels(null);
      } else {
        panel.currentProperties.setShowAllLabels(false);
        panel.currentProperties.setShowSelectedLabels(false);
      }
    }
  }
}
