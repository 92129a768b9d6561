/*
 * Re-fires the model's selection changes as a selection property change of the panel, with the
 * model's current list as the new value.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the selection changes of the selection model as property changes
 * of the panel.
 */
class SelectionForwarder implements PropertyChangeListener {

  final LabelSelectionPanel owner;

  SelectionForwarder(LabelSelectionPanel owner) {
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (LabelSelectionPanel.SELECTION_PROPERTY.equals(evt.getPropertyName())) {
      // Because the old value is null, the equality check in firePropertyChange never suppresses
      // the event.
      Object oldValue = null;
      LabelSelectionModel model =
          (LabelSelectionModel )evt.getSource();
      Object newValue = model.getSelection();
      owner.firePropertyChange(LabelSelectionPanel.SELECTION_PROPERTY, oldValue,
                          newValue);
    }
  }

}
