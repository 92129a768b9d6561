/*
 * Forwards every property change it receives to the owning FontChooserDialog, so the preview label
 * takes on the new color.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ColorChangeListener implements PropertyChangeListener {
  ColorChangeListener(FontChooserDialog aOwner) {
    owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent aEvt) {
    owner.updatePreviewColor();
  }

  final FontChooserDialog owner;
}
