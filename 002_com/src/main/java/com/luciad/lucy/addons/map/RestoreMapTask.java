/*
 * Calls radarAddOn.E for one decoded map and records the map in the codec's restoredMaps, so
 * refreshRadarMaps skips it.
 */
package com.luciad.lucy.addons.map;

class RestoreMapTask implements Runnable {

  final com.luciad.lucy.map.ILcyMapComponent map;
  final RadarViewCodec owner;

  RestoreMapTask(RadarViewCodec owner, com.luciad.lucy.map.ILcyMapComponent map) {
    this.owner = owner;
    this.map = map;
  }

  @Override
  public void run() {
    owner.radarAddOn.E(map);
    owner.restoredMaps.add(map);
  }
}
