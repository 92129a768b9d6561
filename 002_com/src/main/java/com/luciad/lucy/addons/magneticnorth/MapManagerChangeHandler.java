package com.luciad.lucy.addons.magneticnorth;

import com.luciad.lucy.map.ap;
import com.luciad.lucy.map.q;

class MapManagerChangeHandler implements q {

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final TLcyMagneticNorthAddOn addOn;

  MapManagerChangeHandler(TLcyMagneticNorthAddOn aAddOn, com.luciad.lucy.ILcyLucyEnv aEnv) {
    addOn = aAddOn;
    lucyEnv = aEnv;
  }

  @Override
  public void mapManagerChanged(ap aEvent) {
    // Only events of type 0 install the control, so each map receives the action once.
    if (aEvent.Gx() == 0) {
      addOn.installControl(aEvent.getMapComponent(), lucyEnv);
    }
  }
}
