/*
 * Enables the given action only while the list that fired the event has at least one selected
 * value, and recomputes this on every list selection change.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import com.luciad.gui.ILcdAction;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionEnabler implements ListSelectionListener {

  final ILcdAction action;
  final LabelSelectionPanel owner;

  ListSelectionEnabler(LabelSelectionPanel owner,
                       ILcdAction action) {
    this.owner = owner;
    this.action = action;
  }

  public void valueChanged(ListSelectionEvent e) {
    JList list = (JList) e.getSource();
    action.setEnabled(list.getSelectedValues().length > 0);
  }

}
