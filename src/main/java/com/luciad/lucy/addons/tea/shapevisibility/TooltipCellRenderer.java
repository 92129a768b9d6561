/*
 * Table cell renderer that copies each cell's displayed text into its tooltip. Text that is cut
 * off by a narrow column can then still be read on hover.
 */
package com.luciad.lucy.addons.tea.shapevisibility;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class TooltipCellRenderer extends DefaultTableCellRenderer {

  final ObserverCustomizerPanel panel;

  TooltipCellRenderer(ObserverCustomizerPanel aPanel) {
    super();
    panel = aPanel;
  }

  @Override
  public Component getTableCellRendererComponent(JTable aTable, Object aO, boolean aSelected, boolean aHasFocus, int aRow, int aColumn) {
    // DefaultTableCellRenderer returns itself, and it is a JLabel, so the following casts hold.
    Component component = super.getTableCellRendererComponent(aTable, aO, aSelected, aHasFocus, aRow, aColumn);
    ((JComponent) component).setToolTipText(((JLabel) component).getText());
    return component;
  }
}
