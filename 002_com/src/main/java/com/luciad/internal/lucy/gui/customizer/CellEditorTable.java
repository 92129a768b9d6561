package com.luciad.internal.lucy.gui.customizer;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * A table that exposes the cell editor based on the logic in a {@link com.luciad.internal.lucy.gui.customizer.TableCustomizer}.
 */
class CellEditorTable extends JTable {

  final TableCustomizer customizer;

  CellEditorTable(TableCustomizer aCustomizer, TableModel tableModel) {
    super(tableModel);
    customizer = aCustomizer;
  }

  /**
   * Every cell gets its editor from the customizer instead of JTable's per-class defaults.
   */
  @Override
  public TableCellEditor getCellEditor(int aRow, int aColumn) {
    return customizer.getCellEditor(aRow, aColumn);
  }
}
