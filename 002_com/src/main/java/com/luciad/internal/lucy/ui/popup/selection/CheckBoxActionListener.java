package com.luciad.internal.lucy.ui.popup.selection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxActionListener implements ActionListener {

  final CheckBoxTreeCellRenderer renderer;

  CheckBoxActionListener(CheckBoxTreeCellRenderer renderer) {
    this.renderer = renderer;
  }

  // checkbox selection changes handling
  public void actionPerformed(ActionEvent event) {
    // The listener is detached while the model is updated, so the resulting events cannot re-fire
    // it on this checkbox.
    renderer.checkBox.removeActionListener(this);
    // apply the checkbox state to the selection model
    renderer.applyCheckState(renderer.value);
    renderer.checkBox.addActionListener(this);
  }
}
