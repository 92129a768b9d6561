/*
 * Passes a new width to the WidthCellRenderer of a WidthEditorHost's width combo and repaints it,
 * so each width entry is drawn at the chosen thickness.
 */
package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RenderWidthListener
    implements PropertyChangeListener {

  final WidthEditorHost owner;

  RenderWidthListener(WidthEditorHost owner) {
    this.owner = owner;
  }

  public void propertyChange(PropertyChangeEvent e) {
    if ((e.getNewValue()) != null) {
      WidthCellRenderer renderer = (WidthCellRenderer) owner.widthChooser.getRenderer();
      // The value must be a String holding an integer; other types fail the cast, and non-numeric
      // text throws NumberFormatException.
      renderer.setWidth(Integer.parseInt((String) e.getNewValue()));
      owner.widthChooser.repaint();
    }
  }
}
