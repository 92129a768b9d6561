package com.luciad.internal.lucy.map.ruler;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for selection events from the combo box
 */
class ComboSelectionListener implements ItemListener {

  final ProjectionComboBox combo;

  ComboSelectionListener(ProjectionComboBox aThis) {
    this.combo = aThis;
  }

  public void itemStateChanged(ItemEvent e) {
    // the action that should be executed
    int selectIndex = combo.getSelectedIndex();
    // getSelectedIndex returns -1 when nothing is selected, and such events are ignored.
    if (selectIndex >= 0) {
      ActionEvent ae = new ActionEvent(
          this, ActionEvent.ACTION_PERFORMED, combo.getSelectedItem() + ""
      );

      // disable listening for projection changes of the view
      combo.gxyView.removePropertyChangeListener(
          combo.propertyListener
      );
      GridReferenceAction item = combo.getItem(selectIndex);
      if(item != null && item.isEnabled())
        item.actionPerformed(ae);
      // The listener is re-added only after the action has run, so the reference change the action
      // makes does not call updateSelection back on this combo.
      combo.gxyView.addPropertyChangeListener(
          combo.propertyListener
      );
    }
  }
}
