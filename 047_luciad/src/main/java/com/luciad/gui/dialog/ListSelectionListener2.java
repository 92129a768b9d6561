/*
 * Forwards every item state change in a ListPanel's list to that panel's ListDialog, which gives
 * keyboard focus to its OK button.
 */
package com.luciad.gui.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ListSelectionListener2 implements ItemListener {
  final ListPanel owner;

  ListSelectionListener2(ListPanel owner) {
    super();
    this.owner=owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {owner.owner.focusOk();}
}
