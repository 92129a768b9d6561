/*
 * Forwards map manager events to the color add-on: only the event with id 0 passes the map
 * component to configureMapComponent, and every other id is ignored.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

class ColorMapManagerListener implements ILcyMapManagerListener {
  final TLcyMapColorAddOn addOn;

  ColorMapManagerListener(TLcyMapColorAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent e) {
    // 0: map component added
    if (e.getId() == 0) {
      addOn.configureMapComponent(e.getMapComponent());
    }
  }
}
