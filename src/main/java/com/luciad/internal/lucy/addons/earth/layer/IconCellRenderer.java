package com.luciad.internal.lucy.addons.earth.layer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A cell renderer that renders the JLabel with an icon that was the model value.
 */
class IconCellRenderer implements TableCellRenderer {
  private JLabel iconLabel = new JLabel();

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The value must be an Icon or null; null clears the icon. The same label is shared by all
    // cells.
    iconLabel.setIcon((Icon) value);
    return iconLabel;
  }
}
