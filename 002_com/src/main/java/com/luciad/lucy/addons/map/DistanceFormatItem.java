/*
 * Selectable item that is active when the default distance format's unit id equals this item's id.
 * It listens to both the format property and the user distance unit property.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.text.DistanceFormat;

class DistanceFormatItem extends PropertyDrivenActivator {

  private final int distanceUnitId;


  public DistanceFormatItem( ILcyLucyEnv lucyEnv, int distanceUnitId ) {
    super( lucyEnv, "defaultDistanceFormat", "defaultUserDistanceUnit" );
    this.distanceUnitId = distanceUnitId;
    updateActive();
  }


  @Override
  protected boolean computeActive() {
    return getLucyEnv().getDefaultDistanceFormat().getUnitId() == distanceUnitId;
  }

  @Override
  protected void onActivate() {
    // Cloning keeps the other settings of the current format and leaves the instance held by the
    // environment unchanged.
    DistanceFormat format = (DistanceFormat) getLucyEnv().getDefaultDistanceFormat().clone();
    format.setUnitId( distanceUnitId );
    getLucyEnv().setDefaultDistanceFormat( format );
  }

}
