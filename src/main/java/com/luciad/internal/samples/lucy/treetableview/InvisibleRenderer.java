/*
 * Renders every cell it is used for as empty text, while the table's normal selection and focus
 * painting still apply.
 */
package com.luciad.internal.samples.lucy.treetableview;

import java.awt.Component;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;

/**
 * Shows an empty cell: the value of the node is shown through its child nodes.
 */
class InvisibleRenderer extends DefaultTableRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    // The value is replaced by an empty string, so nothing of it is ever shown.
    return super.getTableCellRendererComponent(aTable, "", aIsSelected, aHasFocus, aRow, aColumn);
  }
}
