/*
 * Whenever the owning ComboBoxActionBar's list data changes, by interval added, interval removed
 * or contents changed, it asks the owner to update its visibility, but only while autoHide is set.
 */
package com.luciad.lucy.gui;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class ListRefreshListener implements ListDataListener {
  final ComboBoxActionBar owner;

  ListRefreshListener(ComboBoxActionBar aComboBoxActionBar) {
    super();
    owner = aComboBoxActionBar;
  }

  @Override
  public void intervalAdded(ListDataEvent event) {
    // autoHide is read on each event, so toggling it on the owner affects the next change.
    if (owner.autoHide) {
      owner.updateVisibility();
    }
  }

  @Override
  public void intervalRemoved(ListDataEvent event) {
    if (owner.autoHide) {
      owner.updateVisibility();
    }
  }

  @Override
  public void contentsChanged(ListDataEvent event) {
    if (owner.autoHide) {
      owner.updateVisibility();
    }
  }
}
