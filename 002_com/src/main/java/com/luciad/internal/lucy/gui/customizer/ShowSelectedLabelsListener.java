/*
 * Updates the pending label options when the show-selected radio becomes selected; deselection
 * events are ignored.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class ShowSelectedLabelsListener extends ItemChangeListener2 {

  final LayerPropertiesPanel panel;

  ShowSelectedLabelsListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      Boolean all = panel.currentProperties.getShowAllLabels();
      // If show-all is pending as true, both options go back to null; otherwise show-all is set to
      // false and show-selected to true.
      if (all != null && all) {
        panel.currentProperties.setShowAllLabels(null);
        panel.currentProperties.setShowSelectedLabels(null);
      } else {
        panel.currentProperties.setShowAllLabels(false);
        panel.currentProperties.setShowSelectedLabels(true);
      }
    }
  }
}
