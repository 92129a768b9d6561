/*
 * Chooses a cell renderer per column: columns whose class is Boolean or a subtype get a boolean
 * renderer, every other column gets a renderer built from the table model's original model.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * {@link CellRenderingPolicy} that renders the cell using a boolean renderer if needed,
 * otherwise uses the default renderer.
 */
class TableCellRendererProvider implements CellRenderingPolicy {

  /**
   * Both renderers are created once in the constructor and shared by every cell.
   */
  private final TableCellRenderer defaultRenderer;
  private final TableCellRenderer booleanRenderer;

  public TableCellRendererProvider(ExtendedTableModel extendedTableModel, ILcyLucyEnv aLucyEnv) {
    ILcdModel model = extendedTableModel.getOriginalModel();
    defaultRenderer = new ModelCellRenderer(aLucyEnv, model);
    booleanRenderer = new BooleanCellRenderer();

  }

  @Override
  public boolean isEditableAt(JTable aTable, int aRow, int aColumn) {
    // Every cell is reported editable, whatever the table, row or column.
    return true;
  }

  @Override
  public TableCellRenderer getRendererAt(JTable aTable, int aRow, int aColumn) {
    if (Boolean.class.isAssignableFrom(aTable.getColumnClass(aColumn))) {
      return booleanRenderer;
    } else {
      return defaultRenderer;
    }
  }
}
