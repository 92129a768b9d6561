/*
 * Wraps a ground overlay so it can sit in a model as a bounded object; its bounds are read from
 * the overlay on every call, not copied.
 */
package com.luciad.format.kml22.model.feature;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

/**
 * The object a view paints for a ground overlay: its image within its box.
 */
public class TLcdKML22PaintableGroundOverlay implements ILcdBounded {

  private final TLcdKML22GroundOverlay fGroundOverlay;

  public TLcdKML22PaintableGroundOverlay(TLcdKML22GroundOverlay aGroundOverlay) {
    fGroundOverlay = aGroundOverlay;
  }

  public TLcdKML22GroundOverlay getGroundOverlay() {
    return fGroundOverlay;
  }

  @Override
  public ILcdBounds getBounds() {
    // Returns the overlay's current box, so later setLatLonBox calls show through; null when none
    // was set.
    return fGroundOverlay.getLatLonBox();
  }
}
