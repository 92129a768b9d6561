/*
 * Listens to the map manager. For events with ID 0, while the rotation add-on's enabled flag is
 * set, it asks the add-on to create a compass icon for the event's map component.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

class MapRotationListener
  implements ILcyMapManagerListener
{
  MapRotationListener(TLcyMapRotationAddOn tlcymaprotationaddon)
  {
    addOn = tlcymaprotationaddon;
  }
  
  public void mapManagerChanged(TLcyMapManagerEvent mapmanagerevent2)
  {
    // The flag is read when each event arrives, so components added while it is off get no icon
    // from this listener.
    if (mapmanagerevent2.getId() == 0 && addOn.enabled)
      addOn.createCompassIcon(mapmanagerevent2.getMapComponent());
  }
  
  final TLcyMapRotationAddOn addOn;
}
