/*
 * When the attached checkbox becomes selected, clears the owner's order combo selection and then
 * restores the same index, forcing an update although the selection ends unchanged; deselection is
 * ignored.
 */
package com.luciad.internal.lucy.gui.label.style;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PriorityItemListener implements ItemListener {

  final ExpressionLabelStyle owner;

  PriorityItemListener(ExpressionLabelStyle expression) {
    owner = expression;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      // force update
      int index = owner.getOrderCombo().getSelectedIndex();
      owner.getOrderCombo().setSelectedIndex(-1);
      owner.getOrderCombo().setSelectedIndex(index);
    }
  }
}
