/*
 * Action listener for the close button in an item's header; it removes that item and its panel
 * from the comparison panel.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.AbstractSymbolAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClosePanelListener implements ActionListener {
  final AbstractSymbolAdapter item;
  final ComparisonPanel panel;

  ClosePanelListener(ComparisonPanel aPanel, AbstractSymbolAdapter aItem) {
    panel = aPanel;
    item = aItem;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    panel.removeItem(item);
  }
}
