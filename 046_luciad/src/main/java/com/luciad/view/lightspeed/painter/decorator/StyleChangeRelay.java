/*
 * Forwards only densityScaleFactor, elevationMode and indexColorModelStyle changes, as a general
 * style change on the bridge, and ignores other names. These names must match the ones
 * StyledLayerDecorator fires.
 */
package com.luciad.view.lightspeed.painter.decorator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StyleChangeRelay implements PropertyChangeListener {
  final LayerStyleBridge owner;

  StyleChangeRelay(LayerStyleBridge pOwner) {
    owner = pOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String propertyName = evt.getPropertyName();
    if ("densityScaleFactor".equals(propertyName) ||
        "elevationMode".equals(propertyName) ||
        "indexColorModelStyle".equals(propertyName)) {
      owner.styleChangeSupport.fireStyleChangeEvent();
    }
  }
}
