/*
 * Keeps the add-on's per-map loaders in step with map manager events. An event with id 0 attaches
 * a loader only if the map has none. An event with id 1 unhooks and detaches the map's loader,
 * then empties the shared model cache.
 */
package com.luciad.lucy.addons.vpf;

import com.luciad.internal.lucy.addons.vpf.VpfDecoderPanel;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener2;

class MapManagerListener
    implements MapManagerListener2 {

  final TLcyVPFDecoderAddOn addOn;

  MapManagerListener(TLcyVPFDecoderAddOn addOn) {
    this.addOn = addOn;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent theEvent) {

    ILcyMapComponent theMapComponent = theEvent.getMapComponent();

    // 0: map added
    if (theEvent.getId() == 0) {
      // The check stops a second loader being created for a map, because attachLoader replaces any
      // existing entry.
      if (addOn.getLoader(theMapComponent) == null) {
        addOn.attachLoader(theMapComponent);
      }
    }

    // 1: map removed
    if (theEvent.getId() == 1) {
      VpfDecoderPanel loader = addOn.getLoader(theMapComponent);
      if (loader != null) {
        // The loader's map reference is cleared before detachLoader disposes its pane.
        loader.setMapModel(null);
      }
      addOn.detachLoader(theMapComponent);
      // The cache is shared by all maps, so removing one map empties it for every loader.
      addOn.dataCache.clear();
    }
  }
}
