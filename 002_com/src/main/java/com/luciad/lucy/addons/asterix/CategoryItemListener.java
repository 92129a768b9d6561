/*
 * Mirrors one check box onto its CategoryItem's enabled flag and, on selection, makes the panel
 * clear the other members of the item's exclusive group.
 */
package com.luciad.lucy.addons.asterix;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CategoryItemListener implements ItemListener {
  final CategoryItem category;
  final CategorySelectionPanel panel;

  CategoryItemListener(CategorySelectionPanel categorySelectionPanel,
                       CategoryItem categoryItem) {
    panel = categorySelectionPanel;
    category = categoryItem;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      category.setEnabled(true);
      // Each cleared box fires its own DESELECTED event, which disables its item.
      panel.deselectOthersInGroup(category);
    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
      category.setEnabled(false);
    }
  }
}
