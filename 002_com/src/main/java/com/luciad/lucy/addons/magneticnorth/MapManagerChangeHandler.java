/*
 * Map manager listener registered by TLcyMagneticNorthAddOn.plugInto. For events with id 0 it
 * installs the add-on's action on the event's map component; events with other ids are ignored.
 */
package com.luciad.lucy.addons.magneticnorth;

import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

class MapManagerChangeHandler implements ILcyMapManagerListener {

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final TLcyMagneticNorthAddOn addOn;

  MapManagerChangeHandler(TLcyMagneticNorthAddOn aAddOn, com.luciad.lucy.ILcyLucyEnv aEnv) {
    addOn = aAddOn;
    lucyEnv = aEnv;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    if (aEvent.getId() == 0) {
      addOn.installControl(aEvent.getMapComponent(), lucyEnv);
    }
  }
}
