/*
 * Item for one speed unit, named after the translated unit name. It is active when that unit
 * equals the default user speed unit, and activating it makes the unit the default.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.SpeedUnit;

class SpeedUnitItem extends PropertyDrivenActivator {

  private SpeedUnit unit;


  public SpeedUnitItem( ILcyLucyEnv aLucyEnv, SpeedUnit aSpeedUnit ) {
    super( aLucyEnv, "defaultUserSpeedUnit" );
    setUnit( aSpeedUnit );
    updateActive();
  }

  public SpeedUnit getUnit() {
    return unit;
  }

  public void setUnit( SpeedUnit aUnit ) {
    unit = aUnit;
    // aUnit must be non-null, because its name is read here. setUnit does not recompute the active
    // state.
    setName( Language.getString( unit.getUnitName() ) );
  }

  @Override
  protected boolean computeActive() {
    return unit != null && unit.equals( getLucyEnv().getDefaultUserSpeedUnit() );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setDefaultUserSpeedUnit( unit );
  }

}
