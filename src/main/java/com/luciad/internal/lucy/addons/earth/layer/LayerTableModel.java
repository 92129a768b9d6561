package com.luciad.internal.lucy.addons.earth.layer;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

/**
 * The model for the manager selector table.
 */
class LayerTableModel extends AbstractTableModel {
  // the rows; while there are none, the placeholder row is shown instead
  private ArrayList rows = new ArrayList();
  // row shown when there are no rows; it is never part of the list of rows and can be
  // used to detect that a value at column 2 is actually the no-layers message
  public final LayerRow placeholderRow;

  private int selectedCount = 0;

  public static final int ICON_COLUMN = 1;


  public LayerTableModel(String noValidLayersMsg) {
    this.placeholderRow = new LayerRow(null, null, noValidLayersMsg, false);
  }

  @Override
  public int getRowCount() {
    // Always at least one row: with no real rows, the placeholder row is shown.
    return Math.max(1, rows.size());
  }

  @Override
  public int getColumnCount() {
    return 3;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    LayerRow row = getRow(rowIndex);
    switch (columnIndex) {
      case 0:
        return row.isSelected();
      case 1:
        return row.getIcon();
      case 2:
        return row.getLabel();
      default:
        return null;
    }
  }

  public LayerRow getRow(int rowIndex) {
    // While the list is empty, any index yields the placeholder row.
    return rows.isEmpty() ? placeholderRow : (LayerRow) rows.get(rowIndex);
  }

  public int size() {
    return rows.size();
  }

  public void addRow(LayerRow row) {
    rows.add(row);
    if (row.isSelected()) selectedCount += 1;
    super.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  public void removeRow(int index) {
    LayerRow row = (LayerRow) rows.remove(index);
    if (row.isSelected()) selectedCount -= 1;
    super.fireTableRowsDeleted(index, index);
  }

  public void removeAllLayers() {
    // Read before clearing, so the event covers the rows that were shown.
    int rowCount = getRowCount();
    rows.clear();
    selectedCount = 0;
    super.fireTableRowsDeleted(0, rowCount - 1);
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // only checkbox column is editable, and only if it isn't the dummy value
    return columnIndex == 0 && getRow(rowIndex) != placeholderRow;
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return Boolean.class;
      case 1:
        return Icon.class;
      case 2:
        return String.class;
      default:
        return super.getColumnClass(columnIndex);
    }
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // column is known to be zero
    LayerRow row = getRow(rowIndex);
    // The count drops for the old state and rises for the new one, so setting a row to its current
    // value leaves it unchanged, e.g. 3 stays 3.
    if (row.isSelected()) selectedCount -= 1;
    row.setSelected(((Boolean) aValue).booleanValue());
    if (row.isSelected()) selectedCount += 1;
    // Column 0 updates are the only events SelectionStateListener reacts to.
    super.fireTableCellUpdated(rowIndex, columnIndex);
  }

  public int getSelectedCount() {
    return selectedCount;
  }


  public boolean isSelectionEmpty() {
    return getSelectedCount() == 0;
  }

  public void setRowSelected(int i, boolean value) {
    setValueAt(value ? Boolean.TRUE : Boolean.FALSE, i, 0);
  }
}
