/*
 * Shows each corner id in the corner combo box as its name instead of the raw integer.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class CornerCellRenderer extends DefaultListCellRenderer {
  final RectangleCustomizer customizer;

  CornerCellRenderer(RectangleCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {

    Integer cornerSymbol = (Integer) value;
    // The id is used directly as an index into CORNER_NAMES, so only the ids 0 to 3 can be
    // rendered.
    return super.getListCellRendererComponent(list, RectangleCustomizer.CORNER_NAMES[cornerSymbol], index, isSelected, cellHasFocus);
  }
}
