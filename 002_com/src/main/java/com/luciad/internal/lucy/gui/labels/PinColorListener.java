/*
 * Repaints the pin editor's width and pattern combos when a "color" property change arrives, so
 * their previews are redrawn; changes to any other property name are ignored.
 */
package com.luciad.internal.lucy.gui.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PinColorListener
    implements PropertyChangeListener {

  final PinLineStyleEditor editor;

  PinColorListener(PinLineStyleEditor editor) {
    this.editor = editor;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    if ("color".equals(evt.getPropertyName())) {
      editor.widthChooser.repaint();
      editor.patternChooser.repaint();
    }
  }
}
