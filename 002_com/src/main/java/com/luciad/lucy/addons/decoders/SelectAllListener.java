/*
 * Keeps a CheckBoxListPanel's select-all box and item boxes consistent. Toggling the select-all
 * box sets every item to its state. Toggling an item recomputes whether every item is checked.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener {

  final CheckBoxListPanel panel;

  SelectAllListener(CheckBoxListPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == panel.selectAllBox) {
      boolean check = panel.selectAllBox.isSelected();
      for (int i = 0; i < panel.items.size(); i++) {
        panel.setChecked(i, check);
      }
    } else {
      boolean checkAll = true;
      // The loop stops at the first unchecked item; an empty list leaves checkAll true.
      for (int i = 0; checkAll && i < panel.items.size(); i++) {
        checkAll = panel.isChecked(i);
      }
      if (panel.selectAllBox.isSelected() != checkAll){
        panel.selectAllBox.setSelected(checkAll);
      }
    }
  }
}
