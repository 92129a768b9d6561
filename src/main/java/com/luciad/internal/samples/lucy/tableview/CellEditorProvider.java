package com.luciad.internal.samples.lucy.tableview;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Determines how the cells of a {@link JTable} can be edited.
 */
public interface CellEditorProvider {

  /**
   * Returns whether the cell at <code>[aRow, aColumn]</code> is editable.
   *
   * @return whether the cell at <code>[aRow, aColumn]</code> is editable.
   */
  boolean isCellEditable(JTable aTable, int aRow, int aColumn);

  /**
   * Returns the table cell editor to be used for editing the cell at <code>[aRow, aColumn]</code>.
   *
   * @return the table cell editor to be used for editing the cell at <code>[aRow, aColumn]</code>
   */
  TableCellEditor getCellEditor(JTable aTable, int aRow, int aColumn);
}
