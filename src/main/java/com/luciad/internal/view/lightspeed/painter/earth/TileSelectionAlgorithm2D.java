/*
 * Turns off the pitch factor of the default tile selection, so tiles around the view's center are
 * chosen as for a camera looking straight down.
 */
package com.luciad.internal.view.lightspeed.painter.earth;

/**
 * The tile selection of a 2D view: the clip region of {@link TLinEarthDefaultTileSelectionAlgorithm}
 * around the center of the view, without the pitch factor of a tilted 3D camera. A clip map with
 * this algorithm is only valid in a 2D view.
 */
public class TileSelectionAlgorithm2D extends TLinEarthDefaultTileSelectionAlgorithm {

  public TileSelectionAlgorithm2D() {
    // A 2D view looks straight down: all of it is seen at the same resolution.
    setWithPitchFactor(false);
  }
}
