/*
 * Restores one decoded radar view setting: run fetches radarAddOn.G(map) and passes it the shape,
 * its layer and the orientation flag through b.
 */
package com.luciad.lucy.addons.map;

class RestoreCenteredObjectTask implements Runnable {

  final com.luciad.lucy.map.ILcyMapComponent map;
  final com.luciad.shape.ILcdShape shape;
  final com.luciad.view.ILcdLayer layer;
  /**
   * Holds the value decoded as rotateWithObject from the trackOrientation key.
   */
  final boolean trackOrientation;
  final RadarViewCodec owner;

  RestoreCenteredObjectTask(RadarViewCodec owner, com.luciad.lucy.map.ILcyMapComponent map, com.luciad.shape.ILcdShape shape, com.luciad.view.ILcdLayer layer, boolean rotateWithObject) {
    this.owner = owner;
    this.map = map;
    this.shape = shape;
    this.layer = layer;
    this.trackOrientation = rotateWithObject;
  }

  @Override
  public void run() {
    owner.radarAddOn.G(map).b(shape, layer, trackOrientation);
  }
}
