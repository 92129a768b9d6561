/*
 * List cell renderer that shows each scale distance as an integer, grouped the way the default
 * locale groups digits.
 */
package com.luciad.lucy.addons.map;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ScaleDistanceRenderer extends DefaultListCellRenderer {
  private final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
  final PaintStylePanel2 paintStylePanel;

  ScaleDistanceRenderer(PaintStylePanel2 aPaintStylePanel2x) {
    paintStylePanel = aPaintStylePanel2x;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Replaces the text the superclass set with the formatted number; for example, 10000 shows as
    // 10,000 in an English locale.
    setText(numberFormat.format(value));
    return c;
  }
}
