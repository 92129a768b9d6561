/*
 * Passes a new pin line width to the pattern combo's renderer and repaints it, so the stipple
 * previews show the chosen thickness.
 */
package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PinWidthListener
    implements PropertyChangeListener {

  final PinLineStyleEditor editor;

  PinWidthListener(PinLineStyleEditor editor) {
    this.editor = editor;
  }

  public void propertyChange(PropertyChangeEvent e) {
    if ((e.getNewValue()) != null) {
      WidthCellRenderer renderer = (WidthCellRenderer) editor.patternChooser.getRenderer();
      // The new value must be a String holding an integer; another type fails the cast, and
      // non-numeric text throws NumberFormatException.
      renderer.setWidth(Integer.parseInt((String) e.getNewValue()));
      editor.patternChooser.repaint();
    }
  }
}
