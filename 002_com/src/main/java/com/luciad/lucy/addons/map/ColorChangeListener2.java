package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Notifies this customizer when one of the color choosers has changed.
 */
class ColorChangeListener2 implements PropertyChangeListener {
  final PaintStyleCustomizer customizer;

  ColorChangeListener2(PaintStyleCustomizer aCustomizer) {
    customizer = aCustomizer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Only "color" property events mark changes as pending; other chooser properties are ignored.
    if ("color".equals(aEvent.getPropertyName())) {
      customizer.setChangesPending(true);
    }
  }
}
