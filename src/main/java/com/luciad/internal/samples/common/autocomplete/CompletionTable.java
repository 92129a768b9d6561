package com.luciad.internal.samples.common.autocomplete;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * A simple table used to display a set of objects in a one
 * column table.
 */
final class CompletionTable extends JTable {

  /**
   * One renderer from the model is used for every cell. The model must not return null.
   */
  private final TableCellRenderer cellRenderer;

  /**
   * Creates a new completer table using the given model.
   *
   * @param aModel the model used by this table.
   */
  public CompletionTable(CompletionModel aModel) {
    super(aModel.getModel());
    cellRenderer = aModel.getCellRenderer();
    // With no header, no grid and single selection, the table looks like a list.
    setTableHeader(null);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setShowGrid(false);
    // Keeps keyboard focus in the text field; SearchKeyListener forwards the keys to the table.
    setFocusable(false);
  }

  @Override
  public TableCellRenderer getCellRenderer(int aRow, int aColumn) {
    return cellRenderer;
  }
}
