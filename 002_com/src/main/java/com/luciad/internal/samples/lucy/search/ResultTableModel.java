/*
 * Holds the current search matches as a one-column Swing table in which every cell is a
 * SearchItem. Callers replace or clear the whole list, and each change fires a full data-changed
 * event so that views reload all rows.
 */
package com.luciad.internal.samples.lucy.search;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that manages the search matches.
 */
@SuppressWarnings("serial")
final class ResultTableModel extends AbstractTableModel {

  private final List<SearchItem> results = new ArrayList<SearchItem>();

  public void setResults(List<SearchItem> aNewResults) {
    results.clear();
    results.addAll(aNewResults);
    fireTableDataChanged();
  }

  public void clearResults() {
    results.clear();
    fireTableDataChanged();
  }

  @Override
  public int getRowCount() {
    return results.size();
  }

  @Override
  public int getColumnCount() {
    return 1;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Rows outside 0..size-1 return null instead of throwing, and the column index is ignored.
    if (rowIndex < 0) {
      return null;
    }
    if (rowIndex >= results.size()) {
      return null;
    }
    return results.get(rowIndex);
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return SearchItem.class;
  }

}
