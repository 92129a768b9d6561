/*
 * Restores one map's area-of-interest setup on the thread that runs it. It installs the add-on on
 * the map, restores the saved areas, and adds the show-all, new-area, fit-view and fit-layer
 * actions.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.areaofinterest.GotoAreaOfInterestAddOn;
import com.luciad.lucy.map.MapPanel;
import com.luciad.lucy.util.properties.ALcyProperties;

class MapComponentRestorer implements Runnable {
  final int mapIndex;
  final MapPanel mapComponent;
  final ALcyProperties properties;
  /**
   * In the codec's call this holds the decoded workspace data, while properties holds the add-on's
   * configuration.
   */
  final ALcyProperties sharedProperties;
  final GotoAreaOfInterestCodec codec;

  MapComponentRestorer(GotoAreaOfInterestCodec aGotoAreaOfInterestCodecx,
                       int aMapIndex, MapPanel aMapComponent,
                       ALcyProperties aProperties, ALcyProperties aSharedProperties) {
    codec = aGotoAreaOfInterestCodecx;
    mapIndex = aMapIndex;
    mapComponent = aMapComponent;
    properties = aProperties;
    sharedProperties = aSharedProperties;
  }

  @Override
  public void run() {
    // Per-map key prefix; for example, index 2 gives "TLcyGotoAreaOfInterestAddOn.map2.", which
    // matches the keys the codec wrote.
    String prefix = "TLcyGotoAreaOfInterestAddOn.map" + mapIndex + ".";
    GotoAreaOfInterestAddOn.installAddOn(mapComponent, properties, codec.env);
    GotoAreaOfInterestAddOn.restoreAreas(mapComponent, prefix, sharedProperties, codec.env);
    GotoAreaOfInterestAddOn.addShowAllAction(mapComponent, sharedProperties, prefix, codec.env);
    // These three actions read properties with an empty prefix, so their keys carry no map index.
    GotoAreaOfInterestAddOn.addNewAreaAction(mapComponent, properties, "", codec.env);
    GotoAreaOfInterestAddOn.addFitViewAction(mapComponent, properties, "", codec.env);
    GotoAreaOfInterestAddOn.addFitLayerAction(mapComponent, properties, "", codec.env);
  }

}
