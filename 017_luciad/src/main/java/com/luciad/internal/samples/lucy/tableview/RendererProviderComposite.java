package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.util.TLcyGenericComposite;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Keeps a list of {@link PimFormatV2 PimFormatV2s} and selects a suitable {@link PimFormatV2} for a given JTable and cell.
 */
public final class RendererProviderComposite extends TLcyGenericComposite<PimFormatV2> implements PimFormatV2 {

  @Override
  public boolean canProvideRenderer(JTable aTable, int aRow, int aColumn) {
    // A renderer can be provided when at least one child provider accepts this cell.
    return findRendererProvider(aTable, aRow, aColumn) != null;
  }

  @Override
  public TableCellRenderer provideRenderer(JTable aTable, int aRow, int aColumn) {
    // Delegates to the first child that accepts the cell, so child order decides which renderer
    // wins; null when none accepts it.
    PimFormatV2 rendererProvider = findRendererProvider(aTable, aRow, aColumn);
    if(rendererProvider == null) {
      return null;
    }
    return rendererProvider.provideRenderer(aTable, aRow, aColumn);
  }

  private PimFormatV2 findRendererProvider(JTable aTable, int aRow, int aColumn) {
    // Children are checked in list order and the search stops at the first match.
    for (PimFormatV2 rendererProvider : getList()) {
      if(rendererProvider.canProvideRenderer(aTable, aRow, aColumn)) {
        return rendererProvider;
      }
    }
    return null;
  }
}
