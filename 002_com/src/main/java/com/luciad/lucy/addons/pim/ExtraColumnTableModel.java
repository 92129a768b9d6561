/*
 * Wraps a delegate TableModel and inserts one column at a configurable index, passing rows through
 * unchanged and mapping every other column to the delegate, while the subclass supplies the
 * inserted column's name, class, editability and values. A listener registered on the delegate in
 * the constructor rewrites delegate events to this model's column indexes and refires them from
 * this model. A negative index turns the inserted column off, and changing the index fires a
 * structure change so the table rebuilds its columns.
 */
package com.luciad.lucy.addons.pim;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Add a new column to another concrete table model.
 */
abstract class ExtraColumnTableModel extends AbstractTableModel {
  private final TableModel delegateModel;

  /**
   * Position of the inserted column in this model's own index space; any negative value means no
   * column is inserted.
   */
  private int extraColumn = 0;

  public ExtraColumnTableModel(TableModel aTableModel, int aExtraColumn) {
    delegateModel = aTableModel;
    extraColumn = aExtraColumn;
    // The listener holds this model, so every delegate change reaches this model's listeners with
    // a translated column index.
    delegateModel.addTableModelListener(new ExtraColumnTableModelListener(this));
  }

  public abstract String getExtraColumnName();

  public abstract Class getExtraColumnClass();

  public abstract boolean isExtraCellEditable(int aRow);

  public abstract Object getExtraValueAt(int aRow);

  /**
   * aColumn receives this model's index, which equals the extra column index.
   */
  public abstract void setExtraValueAt(Object aValue,
                                       int aRow,
                                       int aColumn);

  public int getExtraColumnIndex() {
    return extraColumn;
  }

  public void setExtraColumnIndex(int x) {
    // A structure change is fired only for a real change, so setting the same index again does not
    // rebuild the table columns.
    if (x != extraColumn) {
      extraColumn = x;
      fireTableStructureChanged();
    }
  }

  @Override
  public int getRowCount() {
    return delegateModel.getRowCount();
  }

  @Override
  public int getColumnCount() {
    // Example: a delegate with 4 columns and the extra column at 2 gives 5 columns here.
    if (extraColumn >= 0) {
      return delegateModel.getColumnCount() + 1;
    } else {
      return delegateModel.getColumnCount();
    }
  }

  /**
   * Columns before the extra one keep their index and those after it shift down by one; with the
   * extra column at 2, column 1 maps to 1, 3 to 2 and 4 to 3. The extra column itself has no
   * delegate counterpart, so it is only logged and returned unchanged; the public methods route it
   * to the abstract methods before reaching this.
   */
  private int toDelegateColumn(int x) {
    if (extraColumn >= 0) {
      if (x < extraColumn) {
        return x;
      } else if (x > extraColumn) {
        return x - 1;
      } else {
        // x == extraColumn
        if (PimSegmentCustomizerPanel.LOGGER3.isDebugEnabled()) {
          PimSegmentCustomizerPanel.LOGGER3.debug("columnIndexToDelegateColumnIndex: Have to convert index that does not exist in target");
        }
        return x;
      }
    } else {
      return x;
    }
  }

  /**
   * Inverse mapping for delegate events: -1 stands for all columns and is kept, and delegate
   * columns at or after the extra index move up one, so with the extra column at 2, delegate
   * column 2 becomes 3.
   */
  final int fromDelegateColumn(int x) {
    if (x == -1) {
      return x;
    } else {
      if (extraColumn >= 0) {
        if (x >= extraColumn) {
          return x + 1;
        } else {
          return x;
        }
      } else {
        return x;
      }
    }
  }

  @Override
  public String getColumnName(int x) {
    if (x == extraColumn) {
      return getExtraColumnName();
    } else {
      return delegateModel.getColumnName(toDelegateColumn(x));
    }
  }

  @Override
  public Class getColumnClass(int x) {
    if (x == extraColumn) {
      return getExtraColumnClass();
    } else {
      return delegateModel.getColumnClass(toDelegateColumn(x));
    }
  }

  @Override
  public boolean isCellEditable(int x,
                                int y) {
    if (y == extraColumn) {
      return isExtraCellEditable(x);
    } else {
      return delegateModel.isCellEditable(x, toDelegateColumn(y));
    }
  }

  @Override
  public Object getValueAt(int x,
                           int y) {
    if (y == extraColumn) {
      return getExtraValueAt(x);
    } else {
      return delegateModel.getValueAt(x, toDelegateColumn(y));
    }
  }

  @Override
  public void setValueAt(Object aObject,
                         int x,
                         int y) {
    if (y == extraColumn) {
      setExtraValueAt(aObject, x, y);
    } else {
      delegateModel.setValueAt(aObject, x, toDelegateColumn(y));
    }
  }
}
