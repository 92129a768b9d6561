package com.luciad.internal.lucy.gui.labels;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * Listens to changes in the user position display format, and use
 * the value when formatting the altitude.
 */
class AltitudeFormatListener extends ALcdWeakPropertyChangeListener {
  protected AltitudeFormatListener(LineOfSightPanel aOwner) {
    super(aOwner);
  }

  protected void updateAltitudeFormat(LineOfSightPanel aTarget, PropertyChangeEvent aEvt) {
    // Property names are compared ignoring case. Any other property leaves the level format
    // unchanged.
    if ("defaultUserAltitudeUnit".equalsIgnoreCase(aEvt.getPropertyName()) ||
        "defaultAltitudeFormat".equalsIgnoreCase(aEvt.getPropertyName())) {
      aTarget.colorMapEditor.setLevelFormat(aTarget.getLucyEnv().getDefaultAltitudeFormat());
    }
  }

  protected void propertyChangeImpl(Object aEventSource, PropertyChangeEvent aEvt) {
    // The event source is cast to LineOfSightPanel, so it must be one.
    updateAltitudeFormat((LineOfSightPanel) aEventSource, aEvt);
  }
}
