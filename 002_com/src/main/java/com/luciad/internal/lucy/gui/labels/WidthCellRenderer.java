/*
 * Supplies stipple-pattern icons for list cells, using each numeric cell value as the pattern and
 * a shared thickness set through setWidth.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.styling.editors.renderers.IconListCellRenderer;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer that shows a number as a stipple pattern.
 */
class WidthCellRenderer
    extends IconListCellRenderer {

  /**
   * Thickness given to every icon created after it is set; the width listeners update it.
   */
  private int width = 2;

  WidthCellRenderer(ListCellRenderer aRenderer) {
    super(aRenderer);
  }

  public void setWidth(int aWidth) {
    this.width = aWidth;
  }

  /**
   * Determines the icon to paint.
   */
  @Override
  public Icon getListIcon(Object value, JList list, boolean isSelected, int cellHasFocus) {
    // Non-number values get no icon. Numbers become a WidthIcon drawn in the list's selection
    // foreground when selected and its normal foreground otherwise.
    if (value instanceof Number) {
      Color color = isSelected ? list.getSelectionForeground() : list.getForeground();
      WidthIcon icon = new WidthIcon(((Number) value).intValue(), color);
      icon.setWidth(width);
      return icon;
    } else {
      return null;
    }
  }
}
