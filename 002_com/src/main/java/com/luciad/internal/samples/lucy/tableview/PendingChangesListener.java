/*
 * Ends cell editing on the given editor as soon as a changesPending property change carries true;
 * other properties and false values are ignored.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PendingChangesListener implements PropertyChangeListener {

  final PropertyEditorCellEditor editor;

  PendingChangesListener(final PropertyEditorCellEditor aEditor) {
    this.editor = aEditor;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent aEvent) {
    if ("changesPending".equals(aEvent.getPropertyName()) && (Boolean) aEvent.getNewValue()) {
      editor.stopCellEditing();
    }
  }
}
