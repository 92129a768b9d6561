/*
 * Track-colored symbol icon whose size is taken from its layer when created.
 */
package com.luciad.lucy.addons.pim;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Icon for a track.
 */
class TrackIcon extends com.luciad.gui.TLcdSymbol {

  final TrackLayer layer;

  public TrackIcon( TrackLayer aLayer ) {
    super(0, aLayer.getIconSize(), TLcyPIMTrackAddOn.TRACK_COLOR);
    layer = aLayer;
  }

  @Override
  public void paintIcon( Component aComponent, Graphics aGraphics, int aX, int aY ) {
    // The layer's line width is read on every paint, so setLineWidth takes effect on the next
    // repaint.
    com.luciad.gui.TLcdAWTUtil.b( aGraphics, layer.lineWidth );
    // call the super's method:
    super.paintIcon( aComponent, aGraphics, aX, aY );
  }
}
