/*
 * Item for one distance unit, named after the translated unit-of-measure name. It is active when
 * that unit equals the default user distance unit, and activating it makes the unit the default.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.DistanceUnit;

class DistanceUnitItem extends PropertyDrivenActivator {

  private DistanceUnit unit;


  public DistanceUnitItem( ILcyLucyEnv aLucyEnv, DistanceUnit aDistanceUnit ) {
    super( aLucyEnv, "defaultUserDistanceUnit" );
    setUnit( aDistanceUnit );
    updateActive();
  }

  public DistanceUnit getUnit() {
    return unit;
  }

  public void setUnit( DistanceUnit aUnit ) {
    unit = aUnit;
    // aUnit must be non-null, because its name is read here. Changing the unit does not recompute
    // the active state.
    setName( Language.getString( unit.getUOMName() ) );
  }

  @Override
  protected boolean computeActive() {
    return unit != null && unit.equals( getLucyEnv().getDefaultUserDistanceUnit() );
  }

  @Override
  protected void onActivate() {
    getLucyEnv().setDefaultUserDistanceUnit( unit );
  }
}
