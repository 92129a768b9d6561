/*
 * Copies the list's selected values into the selection model as its active move objects on every
 * list selection change, unless it is switched off with setActive(false); MoveSelectionAction
 * switches it off while it rebuilds the list selection.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionSync implements ListSelectionListener {

  final LabelSelectionPanel owner;
  private boolean active;

  ListSelectionSync(LabelSelectionPanel owner) {
    this.owner = owner;
    this.active = true;
  }

  public void valueChanged(ListSelectionEvent e) {
    if (active) {
      JList view = (JList) e.getSource();
      Object[] selectedValues = view.getSelectedValues();
      List list = Arrays.asList(selectedValues);
      owner.selectionModel.setActiveMoveObjects(list);
    }
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean b) {
    this.active = b;
  }
}
