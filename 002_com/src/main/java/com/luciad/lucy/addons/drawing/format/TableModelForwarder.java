package com.luciad.lucy.addons.drawing.format;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Fires every received table event again with the given model as its source.
 */
class TableModelForwarder implements TableModelListener {

  final AbstractTableModel model;
  final DimensionsTablePanel panel;

  TableModelForwarder(DimensionsTablePanel panel, AbstractTableModel model) {
    this.panel = panel;
    this.model = model;
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    // The column is passed through unmapped, so it remains in the wrapped model's numbering.
    model.fireTableChanged(new TableModelEvent(model, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
  }
}
