package com.luciad.lucy.addons.errorlog;

import com.luciad.lucy.util.language.TLcyLang;

import java.util.Date;
import java.util.logging.LogRecord;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 *  Table model implementation for the Error Log table.
 */
final class ErrorLogTableModel extends AbstractTableModel {
  // Instance Members
  private ErrorLog errorLog;
  private String[] columnNames;

  // Instance Constructors, initializers.
  public ErrorLogTableModel(ErrorLog errorLog) {
    // The first column has an empty header because it only holds the button. Names are indexed
    // like the columns in getValueAt.
    this.columnNames = new String[]{"", TLcyLang.getString("Time"), TLcyLang.getString("Category"), TLcyLang.getString("Message")};
    this.errorLog = errorLog;
    this.errorLog.addChangeListener(new TableRefreshListener(this));
  }

  public void fireModelChanged() {
    fireTableChanged(new TableModelEvent(this));
  }

  // TableModel Implementation.

  public int getRowCount() {
    return errorLog.size();
  }

  public int getColumnCount() {
    // Must match the length of columnNames and the column branches in getValueAt.
    return 4;
  }

  public String getColumnName(int index) {
    return columnNames[index];
  }

  public Class<?> getColumnClass(int columnIndex) {
    // JTable picks default renderers by column class. Column 0 holds the LogRecord itself.
    if (columnIndex == 0) {
      return LogRecord.class;
    } else if (columnIndex == 1) {
      return Date.class;
    } else {
      return String.class;
    }
  }

  /**
   * Only cells in the first column may be edited, as it is solely used for
   * presenting the edit index button. All others records are presented
   * in non-editable rows.
   */
  public boolean isCellEditable(int row, int column) {
    // Column 0 is editable only so its button can receive clicks.
    return column == 0;
  }

  public void setValueAt(Object value, int row, int col) {
    // Every write throws, so no cell value is ever stored through the table.
    throw new UnsupportedOperationException("This table cannot be updated using this method. However, the first column is editable to insert the button that allows displaying further information about the selected row");
  }

  public synchronized Object getValueAt(int row, int column) {
    // Display the elements in this table in reverse.
    final int index = errorLog.size() - 1 - row;
    LogRecord record = errorLog.getRecord(index);

    // A row without a record shows empty cells.
    if (record == null) {
      return null;
    }

    if (column == 0) {
      return record; // This value is used to decide which kind of button to render.
    } else if (column == 1) {
      return new Date(record.getMillis());
    } else if (column == 2) {
      return record.getLevel().getName();
    } else if (column == 3) {
      return record.getMessage();
    } else {
      throw new ArrayIndexOutOfBoundsException();
    }
  }
}
