/*
 * Selectable item that is active when the default speed format's unit id equals this item's id. It
 * listens to both the format property and the user speed unit property.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.text.SpeedFormat;

class SpeedFormatItem extends PropertyDrivenActivator {

  private final int speedUnitId;


  public SpeedFormatItem( ILcyLucyEnv lucyEnv, int aSpeedUnitId ) {
    super( lucyEnv, "defaultSpeedFormat", "defaultUserSpeedUnit" );
    speedUnitId = aSpeedUnitId;
    updateActive();
  }


  @Override
  protected boolean computeActive() {
    return getLucyEnv().getDefaultSpeedFormat().getUnitId() == speedUnitId;
  }

  @Override
  protected void onActivate() {
    // The clone keeps the other settings and leaves the environment's current instance unchanged.
    SpeedFormat format = (SpeedFormat) getLucyEnv().getDefaultSpeedFormat().clone();
    format.setUnitId( speedUnitId );
    getLucyEnv().setDefaultSpeedFormat( format );
  }

}
