/*
 * Renders any cell as a fixed notice instead of its value. It reuses the SwingX default table
 * renderer, so selection and focus styling still apply.
 */
package com.luciad.internal.samples.lucy.treetableview;

import java.awt.Component;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;

class RecursionRenderer extends DefaultTableRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aIsSelected, boolean aHasFocus, int aRow, int aColumn) {
    String valueString = "[This property is part of a recursion]";
    return super.getTableCellRendererComponent(aTable, valueString, aIsSelected, aHasFocus, aRow, aColumn);
  }

}
