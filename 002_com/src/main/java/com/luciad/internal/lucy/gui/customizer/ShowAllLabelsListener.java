/*
 * Updates the pending show-all option when its radio becomes selected, ignoring deselection
 * events.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.event.ItemEvent;

class ShowAllLabelsListener extends ItemChangeListener2 {
  final LayerPropertiesPanel panel;

  ShowAllLabelsListener(LayerPropertiesPanel owner) {
    super(owner);
    this.panel = owner;
  }

  @Override
  public void onItemChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      Boolean all = panel.currentProperties.getShowAllLabels();
      // A pending true is cleared to null, while an unset or false value becomes true, so
      // selecting the radio twice ends at null.
      if (all != null && all) {
        panel.currentProperties.setShowAllLabels(null);
      } else {
        panel.currentProperties.setShowAllLabels(true);
      }
    }
  }
}
