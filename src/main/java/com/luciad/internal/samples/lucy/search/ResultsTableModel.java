/*
 * Keeps the current search results as a one-column Swing table model whose cells are the
 * SearchResult objects themselves, so the renderer draws a whole result per row.
 */
package com.luciad.internal.samples.lucy.search;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class ResultsTableModel extends AbstractTableModel {

  private final List<SearchResult> results = new ArrayList<SearchResult>();

  /**
   * Replaces rather than appends: the list is emptied, refilled from aResults, and then listeners
   * are told that all rows changed.
   */
  public void setResults(List<SearchResult> aResults) {
    results.clear();
    results.addAll(aResults);
    fireTableDataChanged();
  }

  public void clear() {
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
    // A row index outside the list gives null instead of an exception.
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
    return SearchResult.class;
  }

}
