/*
 * Combines the CellRenderingPolicies held in the TLcyGenericComposite list into one policy. For a
 * cell, the first policy in list order whose isEditableAt returns true is chosen. isEditableAt
 * reports whether any policy matched. getRendererAt delegates to the chosen policy, or returns
 * null when none matched.
 */
package com.luciad.internal.samples.lucy.tableview;

import com.luciad.lucy.util.TLcyGenericComposite;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Keeps a list of {@link CellRenderingPolicy CellRenderingPolicys} and selects a suitable {@link CellRenderingPolicy} for a given JTable and cell.
 */
public final class RendererProviderComposite extends TLcyGenericComposite<CellRenderingPolicy> implements CellRenderingPolicy {

  @Override
  public boolean isEditableAt(JTable aTable, int aRow, int aColumn) {
    return findRendererProvider(aTable, aRow, aColumn) != null;
  }

  @Override
  public TableCellRenderer getRendererAt(JTable aTable, int aRow, int aColumn) {
    CellRenderingPolicy rendererProvider = findRendererProvider(aTable, aRow, aColumn);
    if(rendererProvider == null) {
      return null;
    }
    return rendererProvider.getRendererAt(aTable, aRow, aColumn);
  }

  /**
   * The first match wins, even if later policies would also accept the cell. A null result makes
   * getRendererAt return null and isEditableAt return false.
   */
  private CellRenderingPolicy findRendererProvider(JTable aTable, int aRow, int aColumn) {
    for (CellRenderingPolicy rendererProvider : getList()) {
      if(rendererProvider.isEditableAt(aTable, aRow, aColumn)) {
        return rendererProvider;
      }
    }
    return null;
  }
}
