/*
 * Wraps a delegate TableModel and hides one of its columns, shifting later columns down by one,
 * while rows and all cell operations pass through to the delegate. A listener registered in the
 * constructor refires delegate events with column indexes translated to this model. A negative
 * hidden index shows every column, and changing the index fires a structure change.
 */
package com.luciad.lucy.addons.pim;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Hide a single column of another table model.
 */
class HiddenColumnTableModel
    extends AbstractTableModel {
  private final TableModel delegateModel;

  /**
   * Delegate index of the hidden column; any negative value hides nothing.
   */
  private int hiddenColumn = -1;

  public HiddenColumnTableModel(TableModel aTableModel, int aHiddenColumn) {
    delegateModel = aTableModel;
    hiddenColumn = aHiddenColumn;
    delegateModel.addTableModelListener(new HiddenColumnTableModelListener(this));
  }

  public int getHiddenColumn() {
    return hiddenColumn;
  }

  public void setHiddenColumn(int x) {
    if (x != hiddenColumn) {
      hiddenColumn = x;
      // A structure change is fired only for a real change, so setting the same index again keeps
      // the table columns.
      fireTableStructureChanged();
    }
  }

  @Override
  public int getRowCount() {
    return delegateModel.getRowCount();
  }

  @Override
  public int getColumnCount() {
    if (hiddenColumn >= 0) {
      // Example: a delegate with 5 columns and column 2 hidden gives 4 columns here.
      return delegateModel.getColumnCount() - 1;
    } else {
      return delegateModel.getColumnCount();
    }
  }

  /**
   * Columns at or after the hidden index skip over it; with column 2 hidden, 0 maps to 0, 1 to 1,
   * 2 to 3 and 3 to 4.
   */
  private int toDelegateColumn(int x) {
    if ((hiddenColumn >= 0) && (x >= hiddenColumn)) {
      return x + 1;
    } else {
      return x;
    }
  }

  /**
   * Inverse mapping for delegate events: -1 stands for all columns and is kept, and delegate
   * columns at or after the hidden index move down one, so with column 2 hidden, delegate column 3
   * becomes 2.
   */
  final int fromDelegateColumn(int x) {
    if (x == -1) {
      return x;
    } else {
      if ((hiddenColumn >= 0) && (x >= hiddenColumn)) {
        return x - 1;
      } else {
        return x;
      }
    }
  }

  @Override
  public String getColumnName(int x) {
    return delegateModel.getColumnName(toDelegateColumn(x));
  }

  @Override
  public Class getColumnClass(int x) {
    return delegateModel.getColumnClass(toDelegateColumn(x));
  }

  @Override
  public boolean isCellEditable(int x,
                                int y) {
    return delegateModel.isCellEditable(x, toDelegateColumn(y));
  }

  @Override
  public Object getValueAt(int x,
                           int y) {
    return delegateModel.getValueAt(x, toDelegateColumn(y));
  }

  @Override
  public void setValueAt(Object aObject,
                         int x,
                         int y) {
    delegateModel.setValueAt(aObject, x, toDelegateColumn(y));
  }
}
