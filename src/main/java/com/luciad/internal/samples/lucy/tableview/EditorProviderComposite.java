/*
 * Combines the CellEditorProviders held in the TLcyGenericComposite list into one provider. For a
 * given cell, the first provider in list order that reports the cell as editable decides
 * everything. isCellEditable is true if any provider accepts the cell. getCellEditor asks that
 * same provider for the editor, or returns null when none accepts.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.util.TLcyGenericComposite;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Keeps a list of {@link CellEditorProvider CellEditorProviders} and selects a suitable {@link CellEditorProvider} for a given JTable and cell.
 */
public final class EditorProviderComposite extends TLcyGenericComposite<CellEditorProvider> implements CellEditorProvider {

  @Override
  public boolean isCellEditable(JTable aTable, int aRow, int aColumn) {
    return findEditorProvider(aTable, aRow, aColumn) != null;
  }

  @Override
  public TableCellEditor getCellEditor(JTable aTable, int aRow, int aColumn) {
    CellEditorProvider editorProvider = findEditorProvider(aTable, aRow, aColumn);
    if(editorProvider == null) {
      return null;
    }
    return editorProvider.getCellEditor(aTable, aRow, aColumn);
  }

  /**
   * This is a linear scan in list order. Later providers that would also accept the cell are never
   * consulted, so the list order sets the priority.
   */
  private CellEditorProvider findEditorProvider(JTable aTable, int aRow, int aColumn) {
    for (CellEditorProvider editorProvider : getList()) {
      if(editorProvider.isCellEditable(aTable, aRow, aColumn)) {
        return editorProvider;
      }
    }
    return null;
  }

}
