/*
 * Selects the table row under the mouse pointer, so hovering and keyboard navigation change the
 * same selection. Moving over empty space below the rows clears the selection.
 */
package com.luciad.internal.samples.common.autocomplete;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowHoverListener extends MouseAdapter {

  final CompletionTable table;
  final AutoCompleter owner;

  RowHoverListener(AutoCompleter anOwner, CompletionTable aTable) {
    owner = anOwner;
    table = aTable;
  }

  @Override
  public void mouseMoved(MouseEvent aEvent) {
    int row = table.rowAtPoint(aEvent.getPoint());
    if (row != -1) {
      table.getSelectionModel().setSelectionInterval(row, row);
    } else {
      table.clearSelection();
    }
  }
}
