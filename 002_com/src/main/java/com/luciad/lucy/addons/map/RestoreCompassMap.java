/*
 * Restores one map's compass on the event thread: it creates the icon, records the map in
 * rotatedMaps so activateCompass skips it, and activates the indicator if one was created.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;

class RestoreCompassMap implements Runnable {
  final ILcyMapComponent map;
  final RotationStateCodec codec;

  RestoreCompassMap(RotationStateCodec codec, ILcyMapComponent map) {
    this.codec = codec;
    this.map = map;
  }

  @Override
  public void run() {
    RotationIndicator indicator = codec.addOn.createCompassIcon(map);
    codec.rotatedMaps.add(map);
    if (indicator != null) {
      indicator.setActive(true);
    }
  }
}
