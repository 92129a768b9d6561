/*
 * Removes every item selected in the given list from the owner panel's selection model, with one
 * setSelected(value, false) call per item; when nothing is selected it does nothing.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import com.luciad.gui.ALcdAction;

import java.awt.event.ActionEvent;

import javax.swing.JList;

class DeselectListItemsAction extends ALcdAction {

  final JList list;
  final LabelSelectionPanel owner;

  DeselectListItemsAction(LabelSelectionPanel owner, JList list) {
    this.owner = owner;
    this.list = list;
  }

  public void actionPerformed(ActionEvent e) {
    Object[] itemsToToggle = list.getSelectedValues();
    for (Object value : itemsToToggle) {
      owner.selectionModel.setSelected(value, false);
    }
  }
}
