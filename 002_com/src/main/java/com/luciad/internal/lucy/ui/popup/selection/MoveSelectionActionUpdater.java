/*
 * Re-evaluates the move action's enabled state when the model fires an activeMoveObjects or a
 * selection property change; it ignores all other property names.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MoveSelectionActionUpdater implements PropertyChangeListener {

  final LabelSelectionPanel owner;
  final MoveSelectionAction action;

  MoveSelectionActionUpdater(MoveSelectionAction action, LabelSelectionPanel owner) {
    this.action = action;
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("activeMoveObjects".equals(evt.getPropertyName())
        || LabelSelectionPanel.SELECTION_PROPERTY.equals(evt.getPropertyName())) {
      action.updateEnabled();
    }
  }
}
