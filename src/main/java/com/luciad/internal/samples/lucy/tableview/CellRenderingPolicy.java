package com.luciad.internal.samples.lucy.tableview;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Policy for knowing whether or not a cell is editable, and how it is rendered.
 */
public interface CellRenderingPolicy {
  /**
   * Returns whether the cell at the given row and column is editable.
   *
   * @param aTable     table
   * @param aRowIndex  the row index of the cell being queried
   * @param aColumnIndex the column index of the cell being queried
   * @return whether column is editable
   */
  boolean isEditableAt(JTable aTable, int aRowIndex, int aColumnIndex);

  /**
   * Returns the renderer instance for the cell at the given row and column.
   *
   * @param aTable     table
   * @param aRowIndex  the row index of the cell being queried
   * @param aColumnIndex the column index of the cell being queried
   * @return cell renderer or null
   */
  TableCellRenderer getRendererAt(JTable aTable, int aRowIndex, int aColumnIndex);
}
