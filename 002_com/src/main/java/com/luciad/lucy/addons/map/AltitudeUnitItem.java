/*
 * Item for one altitude unit, named after the translated unit name. It is active when that unit
 * equals the environment's default user altitude unit, and activating it makes the unit the
 * default.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.AltitudeUnit;

class AltitudeUnitItem extends PropertyDrivenActivator {

  private AltitudeUnit unit;


  public AltitudeUnitItem( ILcyLucyEnv aLucyEnv, AltitudeUnit aAltitudeUnit ) {
    super( aLucyEnv, "defaultUserAltitudeUnit" );
    setUnit( aAltitudeUnit );
    updateActive();
  }

  public AltitudeUnit getUnit() {
    return unit;
  }

  public void setUnit( AltitudeUnit aUnit ) {
    unit = aUnit;
    // aUnit must be non-null, because its name is read right after the assignment. This method
    // does not recompute the active state.
    setName( Language.getString( unit.getUnitName() ) );
  }

  @Override
  protected boolean computeActive() {
    return ( null != unit && unit.equals( getLucyEnv().getDefaultUserAltitudeUnit() ) );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setDefaultUserAltitudeUnit( unit );
  }

}
