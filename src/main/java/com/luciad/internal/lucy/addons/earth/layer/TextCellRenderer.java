package com.luciad.internal.lucy.addons.earth.layer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * A cell renderer that always returns the same text field, whatever the value.
 */
class TextCellRenderer implements TableCellRenderer {
  private final Component textField = new JTextField();

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The one field is shared by every cell; EnabledCellRenderer sets its enabled state on each
    // call.
    return textField;
  }
}
