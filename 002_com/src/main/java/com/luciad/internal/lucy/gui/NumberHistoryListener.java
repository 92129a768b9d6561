/*
 * Keeps an editable number combo box as a newest-first history of at most 10 entries. It forwards
 * each selected number, converted by the owner's toValue, to the owner's applyValueAction.
 */
package com.luciad.internal.lucy.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class NumberHistoryListener implements ItemListener {

  final AbstractNumberSelector owner;
  final FormattedComboBox combo;

  // Remembers whether or not we are already in a running event,
  // to avoid recursive event processing.
  private boolean adjusting;

  NumberHistoryListener(AbstractNumberSelector owner, FormattedComboBox combo) {
    this.owner = owner;
    this.combo = combo;

    adjusting = false;
  }

  @Override
  public void itemStateChanged(ItemEvent aEvent) {
    if (!adjusting && aEvent.getStateChange() == ItemEvent.SELECTED) {
      adjusting = true;
      addToHistory(aEvent.getItem());
      owner.applyValueAction(owner.toValue((Number) aEvent.getItem()), new ActionEvent(aEvent.getSource(), ActionEvent.ACTION_PERFORMED, ""));
      adjusting = false;
    }
  }

  void addToHistory(Object aItem) {
    for (int i = 0; i < combo.getItemModel().getSize(); i++) {
      if (combo.getItemModel().getElementAt(i).equals(aItem)) {
        return;
      }
    }
    // A value already in the list stays where it is. A new one goes to the top, and if 10 entries
    // are present the last is dropped first, so a new 7.5 keeps the size at 10. Matching uses
    // equals, so Integer 2 and Double 2.0 count as different.
    if (combo.getItemModel().getSize() >= 10) {
      combo.removeEntryAt(combo.getItemModel().getSize() - 1);
    }
    combo.insertEntryAt(aItem, 0);
  }

}
