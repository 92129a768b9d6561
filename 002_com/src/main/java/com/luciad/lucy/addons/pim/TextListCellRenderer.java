/*
 * List cell renderer that keeps the default look, selection and focus painting but replaces each
 * cell's text with the label found for the item in ListItemLabels.LABELS.
 */
package com.luciad.lucy.addons.pim;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renderer that shows the display name of each list item.
 */
class TextListCellRenderer extends DefaultListCellRenderer {
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                boolean cellHasFocus) {
    // The cast holds because DefaultListCellRenderer returns itself, a JLabel.
    JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    label.setText((String) ListItemLabels.LABELS.get(value));
    return label;
  }
}
