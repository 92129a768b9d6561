package com.luciad.internal.samples.lucy.treetableview;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.rollover.RolloverRenderer;

/**
 * This renderer function as a dispatcher, concatenating the interface of both
 * {@link TableCellRenderer} and {@link RolloverRenderer}, according to the
 * needs of the current delegate.
 */
class DelegatingRenderer implements TableCellRenderer, RolloverRenderer {

  final TreeTableView table;
  private TableCellRenderer currentRenderer;

  DelegatingRenderer(TreeTableView aTable) {
    table = aTable;
  }

  public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    // The provider is consulted on every paint and must be set before the table paints. There is
    // no fallback here, so a null renderer is an error.
    TableCellRenderer renderer = table.rendererProvider.getRendererAt(table, aRow, aColumn);
    if (renderer == null) {
      throw new IllegalStateException("Renderer provider returned null for row[" + aRow + "], column[" + aColumn + "] and value[" + aValue
                                      + "]. There should always be a renderer!");
    }
    // Remembered so that rollover calls act on the renderer that painted last.
    currentRenderer = renderer;
    return renderer.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus, aRow, aColumn);
  }

  /**
   * Method to update the internal renderer state based on the column and row, but without the
   * overhead of an actual rendering
   *
   * @param aRow    a row index
   * @param aColumn a column index
   */
  final void updateRenderer(int aRow, int aColumn) {
    // Unlike painting, a null renderer is stored without error; rollover then reports disabled and
    // clicks do nothing.
    currentRenderer = table.rendererProvider.getRendererAt(table, aRow, aColumn);
  }

  public boolean isEnabled() {
    return (currentRenderer instanceof RolloverRenderer && ((RolloverRenderer) currentRenderer).isEnabled());
  }

  public void doClick() {
    if (currentRenderer instanceof RolloverRenderer) {
      ((RolloverRenderer) currentRenderer).doClick();
    }
  }
}
