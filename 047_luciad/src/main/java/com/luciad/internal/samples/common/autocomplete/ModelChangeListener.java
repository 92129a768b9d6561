/*
 * Opens the popup after the completion table model inserts, updates or deletes rows, unless the
 * model forbids the popup or a search is running.
 */
package com.luciad.internal.samples.common.autocomplete;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ModelChangeListener implements TableModelListener {

  final CompletionTable table;
  final AutoCompleter owner;

  ModelChangeListener(AutoCompleter anOwner, CompletionTable aTable) {
    owner = anOwner;
    table = aTable;
  }

  @Override
  public void tableChanged(TableModelEvent aEvent) {
    switch (aEvent.getType()) {
      case TableModelEvent.DELETE:
      case TableModelEvent.UPDATE:
      case TableModelEvent.INSERT:
        if (owner.model.isPopupAllowed() && !owner.searchInProgress) {
          // invokeLater lets the model finish its change before DeferredRowCheck reads the row
          // count.
          SwingUtilities.invokeLater(new DeferredRowCheck(this));
        }
        break;
    }
  }
}
