/*
 * Renders combo box entries with the default list rendering and adds each entry's own tooltip, so
 * hovering an item in the popup shows its ComboItem tooltip.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

// A renderer that shows the tooltip of a combo box value.
class TooltipListCellRenderer extends DefaultListCellRenderer {

  final FilterConditionPanel editor;

  TooltipListCellRenderer(FilterConditionPanel editor) {
    this.editor = editor;
  }

  @Override
  public Component getListCellRendererComponent(JList<?> aList, Object aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus) {
    // The default renderer takes the cell text from toString, which for a ComboItem is its label.
    Component component = super.getListCellRendererComponent(aList, aValue, aIndex, aIsSelected, aCellHasFocus);
    if (component instanceof JComponent) {
      JComponent jComponent = (JComponent) component;
      // Each rendered value must be a ComboItem; a null tooltip clears the tooltip for that cell.
      jComponent.setToolTipText(((ComboItem) aValue).tooltip);
    }
    return component;
  }
}
