/*
 * On each selection property change of the model, tells every registered list data listener that
 * the whole range from 0 to size minus one has changed; for an empty selection that range is 0 to
 * -1.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class SelectionListModelListener implements PropertyChangeListener {

  final SelectionListModel model;

  SelectionListModelListener(SelectionListModel model) {
    this.model = model;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if (LabelSelectionPanel.SELECTION_PROPERTY.equals(evt.getPropertyName())) {
      for (ListDataListener l : model.listeners) {
        l.contentsChanged(new ListDataEvent(model,
                                            ListDataEvent.CONTENTS_CHANGED, 0, model
                                                .getSize() - 1));
      }
    }
  }

}
