package com.luciad.lucy.addons.map;

import com.luciad.lucy.LucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.AltitudeUnit;

/**
 * Active when the environment holds a unit equal to this one.
 */
class AltitudeUnitItem extends PropertyDrivenActivator {

  private AltitudeUnit unit;


  public AltitudeUnitItem( LucyEnv aLucyEnv, AltitudeUnit aAltitudeUnit ) {
    super( aLucyEnv, "defaultUserAltitudeUnit" );
    setUnit( aAltitudeUnit );
    updateActive();
  }

  public AltitudeUnit getUnit() {
    return unit;
  }

  public void setUnit( AltitudeUnit aUnit ) {
    unit = aUnit;
    // Also relabels the item, so a null unit throws NullPointerException here.
    setName( Language.getString( unit.getUnitName() ) );
  }

  @Override
  protected boolean computeActive() {
    return ( null != unit && unit.equals( getLucyEnv().getClipboard() ) );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setClipboard( unit );
  }

}
