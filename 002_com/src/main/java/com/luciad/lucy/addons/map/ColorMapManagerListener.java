package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapViewListener;

class ColorMapManagerListener implements MapViewListener {
  final TLcyMapColorAddOn addOn;

  ColorMapManagerListener(TLcyMapColorAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent2 e) {
    // 0: map component added
    if (e.getType() == 0) {
      // Only added components are configured; removals and other event types are ignored.
      addOn.configureMapComponent(e.getMapComponent());
    }
  }
}
