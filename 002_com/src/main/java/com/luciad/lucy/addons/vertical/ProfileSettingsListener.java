/*
 * Listens to Lucy environment settings for one profile layer and regenerates that profile when an
 * altitude unit, altitude format or default model reference setting changes.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.internal.lucy.util.WeakPropertyListener;
import com.luciad.lucy.ILcyLucyEnv;

import java.beans.PropertyChangeEvent;

class ProfileSettingsListener extends WeakPropertyListener {

  public ProfileSettingsListener(ILcyLucyEnv aLucyEnv, VerticalProfileLayer aListenee) {
    super(aLucyEnv, aListenee);
  }

  /**
   * Updates the profile when the altitude unit, the altitude format or the default model reference changes.
   */
  public void handleSettingChange(VerticalProfileLayer aListenee, PropertyChangeEvent aEvent) {
    // Property names are compared ignoring case; unit and format changes only refresh the profile
    // and keep its terrain reference.
    if ("defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName()) ||
        "defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName())
    ) {
      aListenee.update();
    } else if ("defaultModelReference".equalsIgnoreCase(aEvent.getPropertyName())) {
      // With no model or no object set, a reference change is ignored entirely and does not even
      // trigger an update.
      if (aListenee.getModel() != null && aListenee.getObject() != null) {
        aListenee.setTerrainProfileReference(getLucyEnv().getDefaultModelReference());
        // re-generate and update the profile
        aListenee.update();
      }
    }
  }

  @Override
  public void propertyChangeImpl(Object aListenee, PropertyChangeEvent aEvent) {
    handleSettingChange((VerticalProfileLayer) aListenee, aEvent);
  }
}
