package com.luciad.lucy.addons.map;

class RestoreCenteredObjectTask implements Runnable {

  final com.luciad.lucy.map.l map;
  final com.luciad.shape.L shape;
  final com.luciad.view.ILcdLayer layer;
  final boolean trackOrientation;
  final RadarViewCodec owner;

  /**
   * rotateWithObject is the decoded .trackOrientation value, which is true when the key is absent.
   */
  RestoreCenteredObjectTask(RadarViewCodec owner, com.luciad.lucy.map.l map, com.luciad.shape.L shape, com.luciad.view.ILcdLayer layer, boolean rotateWithObject) {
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
