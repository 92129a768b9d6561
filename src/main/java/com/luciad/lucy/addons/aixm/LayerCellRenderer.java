/*
 * Renders each layer in a Swing list as a label showing the layer's label and its model's source
 * name, using the list's selection or normal colors.
 */
package com.luciad.lucy.addons.aixm;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LayerCellRenderer extends JLabel
    implements ListCellRenderer {

  public LayerCellRenderer() {
    // A JLabel is transparent by default, so without this the background colors set below would
    // not be painted.
    setOpaque(true);
  }

  @Override
  public Component getListCellRendererComponent(
      JList list,
      Object value,
      int aIndex,
      boolean aIsSelected,
      boolean aCellHasFocus) {

    // Shows the layer label followed by its model's source name in parentheses.
    setText(((com.luciad.view.ILcdLayer) value).getLabel() + " ( "
          + ((com.luciad.view.ILcdLayer) value).getModel().getModelDescriptor().getSourceName()
          + " ) ");

    if (aIsSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    } else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }
    // The same label is reused for every cell, which is why text and colors are set again on each
    // call.
    return this;
  }
}
