/*
 * Writes a new width from the width field into the customizer's buffer copy and marks changes
 * pending.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BufferWidthListener implements PropertyChangeListener {
  final BufferCustomizer customizer;

  BufferWidthListener(BufferCustomizer customizer) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Events that arrive while the updating flag is false are ignored, including those fired from
    // updateEditors.
    if (customizer.updating) {
      double value = (Double) aEvent.getNewValue();
      customizer.setBufferWidth(customizer.getBuffer(), value);
      customizer.setChangesPending(true);
    }
  }
}
