/*
 * Refreshes the radar view add-on's maps, then adds the compass grid actions for one map component
 * and compass grid layer, all fixed at construction.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;

class RadarViewUpdateTask
  implements Runnable
{
  RadarViewUpdateTask(TLcyMapRadarViewAddOn tlcymapradarviewaddon, ILcyMapComponent mapcomponent2, CompassGridLayer compassgridlayer)
  {
    addOn = tlcymapradarviewaddon;
    mapComponent = mapcomponent2;
    compassGridLayer = compassgridlayer;
  }
  
  public void run()
  {
    // The refresh always runs before the actions are added.
    addOn.refreshMaps();
    addOn.addCompassGridActions(mapComponent, compassGridLayer);
  }
  
  final TLcyMapRadarViewAddOn addOn;
  final ILcyMapComponent mapComponent;
  final CompassGridLayer compassGridLayer;
}
