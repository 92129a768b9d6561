/*
 * Renders filter group keys in the combo box list with the same text FilterComboModel sorts by,
 * built from the group's name and unit, on top of the default list cell look.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.internal.samples.common.dimension.filter.FilterGroupKey;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class FilterCellRenderer extends DefaultListCellRenderer {
  final RangeFilterPanel panel;

  FilterCellRenderer(RangeFilterPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    FilterGroupKey group = (FilterGroupKey) value;
    // A null value, as when the combo has no selection, keeps the default renderer's text.
    if (group != null) {
      setText(panel.getComboModel().describe(group));
    }
    return component;
  }
}
