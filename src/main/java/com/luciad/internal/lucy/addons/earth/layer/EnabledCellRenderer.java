package com.luciad.internal.lucy.addons.earth.layer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Used to wrap a table cell renderer and makes it disabled (light coloured) when the table is
 * disabled.
 */
class EnabledCellRenderer implements TableCellRenderer {
  private TableCellRenderer delegate;

  public EnabledCellRenderer(TableCellRenderer renderer) {
    this.delegate = renderer;
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component result = delegate.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column);
    if (result != null) {
      // A null table counts as enabled; the state is set on every render because delegates reuse
      // their components.
      result.setEnabled(table == null || table.isEnabled());
    }
    return result;
  }
}
