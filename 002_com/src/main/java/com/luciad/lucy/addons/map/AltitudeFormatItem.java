/*
 * Selectable item that is active when the default altitude format's unit id equals this item's id.
 * It listens to both the format property and the user altitude unit property.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.text.AltitudeFormat;

class AltitudeFormatItem extends PropertyDrivenActivator {

  private final int altitudeUnitId;


  public AltitudeFormatItem( ILcyLucyEnv lucyEnv, int altitudeUnitId ) {
    super( lucyEnv, "defaultAltitudeFormat", "defaultUserAltitudeUnit" );
    this.altitudeUnitId = altitudeUnitId;
    updateActive();
  }


  @Override
  protected boolean computeActive() {
    return getLucyEnv().getDefaultAltitudeFormat().getUnitId() == altitudeUnitId;
  }

  @Override
  protected void onActivate() {
    // The current format is cloned so its other settings are kept, and the instance the
    // environment holds is never modified in place.
    AltitudeFormat format = (AltitudeFormat) getLucyEnv().getDefaultAltitudeFormat().clone();
    format.setUnitId( altitudeUnitId );
    getLucyEnv().setDefaultAltitudeFormat( format );
  }

}
