/*
 * Runnable that adds one item to the comparison panel; addItem queues it on the event thread after
 * evicting the oldest item from a full panel.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.lucy.util.context.AbstractSymbolAdapter;

class AddItemTask implements Runnable {

  final AbstractSymbolAdapter item;
  final ComparisonPanel panel;

  AddItemTask(ComparisonPanel aPanel, AbstractSymbolAdapter aItem) {
    panel = aPanel;
    item = aItem;
  }

  @Override
  public void run() {
    panel.addItem(item);
  }
}
