/*
 * Sorts a JTable by a column when its header is clicked, replacing the row sorter's keys with a
 * single key for that column. One click counter is shared by all columns, so the order chosen
 * depends on the total number of header clicks rather than on the clicks of that column.
 */
package com.luciad.internal.samples.decoder.filter2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

final class ColumnSortListener extends MouseAdapter {

  private JTable table;
  private int clickCount;

  /**
   * The listener is registered on the header only, so clicks on table cells do not change sorting.
   */
  public static void install(final JTable aTable) {
    ColumnSortListener listener = new ColumnSortListener(aTable);
    aTable.getTableHeader().addMouseListener(listener);
  }

  private ColumnSortListener(JTable aTable) {
    table = aTable;
  }

  @Override
  public void mouseClicked(final MouseEvent aEvent) {
    // The click's x position gives a view column, which is converted to the model index that sort
    // keys use.
    int columnIndex = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(aEvent.getX()));
    List<RowSorter.SortKey> sortKeys = new ArrayList<>();
    // Each click moves on to the next sort order: ascending, descending, unsorted
    SortOrder so = SortOrder.values()[clickCount % SortOrder.values().length];
    // The order cycles through SortOrder's three values, e.g. the fourth click has count 3, and 3
    // mod 3 picks ascending again. getRowSorter is called without a null check, so the table needs
    // a row sorter.
    sortKeys.add(new RowSorter.SortKey(columnIndex, so));
    // No explicit update of the table is needed.
    table.getRowSorter().setSortKeys(sortKeys);
    clickCount++;
  }
}
