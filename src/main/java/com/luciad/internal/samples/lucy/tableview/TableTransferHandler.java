/*
 * Builds the copied text when a copy starts, from the rows selected at that moment, and offers
 * copying only.
 */
package com.luciad.internal.samples.lucy.tableview;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Copies the selected rows of a table as text: one line a row, its cells separated by tabs.
 */
public class TableTransferHandler extends TransferHandler {

  private final JTable table;

  public TableTransferHandler(JTable aTable) {
    table = aTable;
  }

  @Override
  public int getSourceActions(JComponent aComponent) {
    return COPY;
  }

  @Override
  protected Transferable createTransferable(JComponent aComponent) {
    StringBuilder text = new StringBuilder();
    // Rows and columns are view indexes, so the text follows the order the table shows after
    // sorting and column moves.
    for (int row : table.getSelectedRows()) {
      for (int column = 0; column < table.getColumnCount(); column++) {
        if (column > 0) {
          text.append('\t');
        }
        Object value = table.getValueAt(row, column);
        // A null cell adds nothing, so a row (a, null, 3) becomes "a\t\t3\n".
        text.append(value == null ? "" : value);
      }
      text.append('\n');
    }
    return new StringSelection(text.toString());
  }
}
