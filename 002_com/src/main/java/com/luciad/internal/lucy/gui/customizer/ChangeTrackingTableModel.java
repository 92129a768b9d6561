/*
 * Wraps another TableModel and passes every read and listener call straight through to it. Only
 * writes are intercepted, so the owning TableCustomizer learns when the user has edited a cell.
 */
package com.luciad.internal.lucy.gui.customizer;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * This model keeps track of whether the underlying table data changes.
 */
class ChangeTrackingTableModel implements TableModel {

  final TableCustomizer owner;
  private final TableModel model;

  public ChangeTrackingTableModel(TableCustomizer owner, TableModel model) {
    this.owner = owner;
    this.model = model;
  }


  public TableModel getModel() {
    return model;
  }

  public void addTableModelListener(TableModelListener l) {
    model.addTableModelListener(l);
  }

  public Class getColumnClass(int i) {
    return model.getColumnClass(i);
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int i) {
    return model.getColumnName(i);
  }

  public int getRowCount() {
    return model.getRowCount();
  }

  public Object getValueAt(int row, int col) {
    return model.getValueAt(row, col);
  }

  public boolean isCellEditable(int row, int col) {
    return model.isCellEditable(row, col);

  }

  public void removeTableModelListener(TableModelListener l) {
    model.removeTableModelListener(l);
  }

  public void setValueAt(Object obj, int row, int col) {
    // While the owner has no object the edit is dropped: nothing is written and no changes are
    // flagged. After a successful write the owner is marked as having pending changes.
    if (owner.getObject() != null) {
      model.setValueAt(obj, row, col);
      owner.setChangesPending(true);
    }
  }


}
