/*
 * Mirrors the drawing settings' layer into a DrawingFormatBar, passing each changed value to
 * setLayer.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FormatBarLayerListener implements PropertyChangeListener {

  final DrawingFormatBar formatBar;

  FormatBarLayerListener(DrawingFormatBar aFormatBar) {
    formatBar = aFormatBar;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // The check compares references, not equals; a null new value clears the bar's layer unless
    // the bar already has none.
    if (aPropertyChangeEvent.getNewValue() != formatBar.getLayer()) {
      formatBar.setLayer((ILcdLayer) aPropertyChangeEvent.getNewValue());
    }
  }
}
