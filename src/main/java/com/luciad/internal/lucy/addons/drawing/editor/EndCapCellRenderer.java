/*
 * Renders end cap ids as text by matching each id against a parallel array of values and labels.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * GUI helper component to display the end cap values in an ILcdShape instance.
 */
class EndCapCellRenderer extends JLabel implements ListCellRenderer {
  private String[] labels;
  private Object[] values;

  public EndCapCellRenderer(String[] aLabels, Object[] aValues) {
    // JLabel is transparent by default, so it must be opaque for the selection colours below to be
    // painted.
    setOpaque(true);
    labels = aLabels;
    values = aValues;
  }


  @Override
  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {

    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    //Set the text
    for (int i = 0; i < values.length; i++) {
      if (values[i].equals(value)) {
        setText(labels[i]);
        break;
      }
    }
    // The same label instance is returned for every cell.
    return this;
  }

}
