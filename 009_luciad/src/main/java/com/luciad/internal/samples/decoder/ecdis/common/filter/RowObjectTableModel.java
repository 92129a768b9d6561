/*
 * Shows a list of arbitrary row objects in a Swing table, one object per row, with each column a
 * Column that reads values from the row object and, for the first column, writes them back. The
 * Builder wraps the given list and adds columns in the order of its addColumn calls, so a column's
 * index is its position in that sequence. The list is stored by reference, so the rows always come
 * from the caller's list.
 */
package com.luciad.internal.samples.decoder.ecdis.common.filter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.luciad.internal.samples.decoder.ecdis.common.filter.columns.Column;

class RowObjectTableModel extends AbstractTableModel {
  private final ColumnList columns = new ColumnList();
  private final List rows;

  public RowObjectTableModel(List aRowObjects) {
    rows = aRowObjects;
  }

  public String getColumnName(int aColumnIndex) {
    return columns.getColumnName(aColumnIndex);
  }

  public Class<?> getColumnClass(int aColumnIndex) {
    return columns.getColumnClass(aColumnIndex);
  }

  /**
   * Only column 0 accepts edits, so setValueAt is only reached through the table for that column.
   */
  public boolean isCellEditable(int aRowIndex, int aColumnIndex) {
    return aColumnIndex == 0;
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    Object objectClass = rows.get(rowIndex);
    columns.setValue(aValue, objectClass, columnIndex);
    // Fires an update for the whole row rather than one cell, so other columns that read the same
    // row object are redrawn too.
    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return columns.getColumnCount();
  }

  public Object getValueAt(int aRowIndex, int aColumnIndex) {
    Object rowObject = rows.get(aRowIndex);
    return columns.getValue(aColumnIndex, rowObject);
  }

  public Object getRow(int aRowIndex) {
    // Unlike getValueAt, an out-of-range index such as -1 (what JTable reports when no row is
    // selected) gives null instead of an exception.
    return 0 <= aRowIndex && aRowIndex < rows.size() ? rows.get(aRowIndex) : null;
  }

  private void addColumn(Column aColumn) {
    columns.addColumn(aColumn);
  }

  /**
   * Holds the columns in insertion order, and each method indexes straight into that list, so an
   * unknown column index throws IndexOutOfBoundsException.
   */
  private static final class ColumnList {
    private List<Column> columns = new ArrayList<Column>(10);

    public int getColumnCount() {
      return columns.size();
    }

    public String getColumnName(int aColumnIndex) {
      return columns.get(aColumnIndex).getName();
    }

    public Object getValue(int aColumnIndex, Object aRowObject) {
      return columns.get(aColumnIndex).getValue(aRowObject);
    }

    public Class getColumnClass(int aColumnIndex) {
      return columns.get(aColumnIndex).getColumnClass();
    }

    public void addColumn(Column aColumn) {
      columns.add(aColumn);
    }

    public void setValue(Object aValue, Object aRowObject, int aColumnIndex) {
      columns.get(aColumnIndex).setValue(aValue, aRowObject);
    }
  }

  public static class Builder {
    private RowObjectTableModel model;

    public static Builder create(List aData) {
      return new Builder(new RowObjectTableModel(aData));
    }

    private Builder(RowObjectTableModel aRowObjectTableModel) {
      model = aRowObjectTableModel;
    }

    public Builder addColumn(Column aColumn) {
      model.addColumn(aColumn);
      return this;
    }

    /**
     * Returns the instance the builder was filling, not a copy, so columns added through this
     * builder after build still appear in the returned model.
     */
    public RowObjectTableModel build() {
      return model;
    }
  }

}
