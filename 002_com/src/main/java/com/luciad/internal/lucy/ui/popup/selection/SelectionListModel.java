/*
 * Presents the selection model's current selection list as a Swing list model. Size and elements
 * are read from the model on every call, and a listener on the model notifies the data listeners
 * when the selection changes.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

class SelectionListModel implements ListModel {

  private LabelSelectionModel selectionModel;

  /**
   * A copy-on-write list lets the notifier iterate over the listeners while listeners are added or
   * removed.
   */
  CopyOnWriteArrayList<ListDataListener> listeners = new CopyOnWriteArrayList<ListDataListener>();

  SelectionListModel(LabelSelectionModel model) {
    selectionModel = model;

    selectionModel
        .addPropertyChangeListener(
            new SelectionListModelListener(this));
  }

  public int getSize() {
    return selectionModel.getSelection().size();
  }

  public Object getElementAt(int index) {
    return selectionModel.getSelection().get(index);
  }

  public void addListDataListener(ListDataListener l) {
    listeners.add(l);
  }

  public void removeListDataListener(ListDataListener l) {
    listeners.remove(l);
  }

}
