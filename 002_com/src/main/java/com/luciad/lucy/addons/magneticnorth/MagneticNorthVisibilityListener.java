/*
 * Registered on each layer by MagneticNorthInteraction.trackLayers. A visible property change,
 * matched ignoring case, makes the interaction pick its format again from its current gxyView.
 * That field is null outside an active interaction, and a null view yields the default format.
 */
package com.luciad.lucy.addons.magneticnorth;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MagneticNorthVisibilityListener implements PropertyChangeListener {

  final MagneticNorthInteraction magneticNorthInteraction;

  MagneticNorthVisibilityListener(MagneticNorthInteraction aMagneticNorthInteraction) {
    magneticNorthInteraction = aMagneticNorthInteraction;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("visible".equalsIgnoreCase(aEvent.getPropertyName())) {
      magneticNorthInteraction.updateFormat(magneticNorthInteraction.gxyView);
    }
  }
}
