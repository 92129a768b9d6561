package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapComponent2;

class RadarViewUpdateTask
  implements Runnable
{
  RadarViewUpdateTask(TLcyMapRadarViewAddOn tlcymapradarviewaddon, MapComponent2 mapcomponent2, CompassGridLayer compassgridlayer)
  {
    addOn = tlcymapradarviewaddon;
    mapComponent = mapcomponent2;
    compassGridLayer = compassgridlayer;
  }
  
  /**
   * Maps are refreshed before the compass grid actions are added to the given map component.
   */
  public void run()
  {
    addOn.refreshMaps();
    addOn.addCompassGridActions(mapComponent, compassGridLayer);
  }
  
  final TLcyMapRadarViewAddOn addOn;
  final MapComponent2 mapComponent;
  final CompassGridLayer compassGridLayer;
}
