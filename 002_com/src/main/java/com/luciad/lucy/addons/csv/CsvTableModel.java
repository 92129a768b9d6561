/*
 * Presents raw CSV lines as a Swing table. Each line is split on the delimiter only when a cell,
 * the column count or a header is asked for. When hasHeader is set, the first line supplies the
 * column names and is skipped as data.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.internal.format.csv.CSVFormatSupport;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for presenting the contents of the CSV file in a generic way.
 */
class CsvTableModel extends AbstractTableModel {
  private final List<String> rows;
  private final boolean hasHeader;
  private final String delimiter;

  CsvTableModel(List<String> rows, boolean hasHeader, String delimiter) {
    this.rows = rows;
    this.hasHeader = hasHeader;
    this.delimiter = delimiter;
  }

  @Override
  public int getRowCount() {
    return hasHeader ? rows.size() - 1 : rows.size();
  }

  @Override
  public int getColumnCount() {
    if (!rows.isEmpty()) {
      // The column count comes from the first line only; shorter lines show empty cells.
      return CSVFormatSupport.splitLine(rows.get(0), delimiter, 4, null).size();
    } else {
      return 0;
    }
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (hasHeader) {
      rowIndex++;
    }
    String line = rows.get(rowIndex);
    List<String> columns = CSVFormatSupport.splitLine(line, delimiter, 4, null);
    return columnIndex < columns.size() ? columns.get(columnIndex) : "";
  }

  @Override
  public String getColumnName(int column) {
    if (hasHeader) {
      String header = rows.get(0);
      List<String> headerColumns = CSVFormatSupport.splitLine(header, delimiter, 4, null);
      return column < headerColumns.size() ? headerColumns.get(column) : "";
    } else {
      // Without a header, column 2 is named "Field_2".
      return "Field_" + column;
    }
  }

  boolean hasSameContent(CsvTableModel other) {
    return hasHeader == other.hasHeader
             && delimiter.equals(other.delimiter)
             && rows.equals(other.rows);
  }

}
