package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.util.TLcyGenericComposite;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Keeps a list of {@link PimFormatV1 PimFormatV1s} and selects a suitable {@link PimFormatV1} for a given JTable and cell.
 */
public final class EditorProviderComposite extends TLcyGenericComposite<PimFormatV1> implements PimFormatV1 {

  @Override
  public boolean canProvideEditor(JTable aTable, int aRow, int aColumn) {
    // An editor can be provided when at least one child provider accepts this cell.
    return findEditorProvider(aTable, aRow, aColumn) != null;
  }

  @Override
  public TableCellEditor provideEditor(JTable aTable, int aRow, int aColumn) {
    // Delegates to the first child that accepts the cell, so child order decides which editor
    // wins; null when none accepts it.
    PimFormatV1 editorProvider = findEditorProvider(aTable, aRow, aColumn);
    if(editorProvider == null) {
      return null;
    }
    return editorProvider.provideEditor(aTable, aRow, aColumn);
  }

  private PimFormatV1 findEditorProvider(JTable aTable, int aRow, int aColumn) {
    // Children are checked in list order and the search stops at the first match.
    for (PimFormatV1 editorProvider : getList()) {
      if(editorProvider.canProvideEditor(aTable, aRow, aColumn)) {
        return editorProvider;
      }
    }
    return null;
  }

}
