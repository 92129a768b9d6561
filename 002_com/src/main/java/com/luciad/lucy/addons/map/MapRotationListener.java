package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapViewListener;

class MapRotationListener
  implements MapViewListener
{
  MapRotationListener(TLcyMapRotationAddOn tlcymaprotationaddon)
  {
    addOn = tlcymaprotationaddon;
  }
  
  /**
   * A compass icon is created only for events of type 0, and only while the add-on is enabled.
   */
  public void mapManagerChanged(MapManagerEvent2 mapmanagerevent2)
  {
    if (mapmanagerevent2.getType() == 0 && addOn.enabled)
      addOn.createCompassIcon(mapmanagerevent2.getMapComponent());
  }
  
  final TLcyMapRotationAddOn addOn;
}
