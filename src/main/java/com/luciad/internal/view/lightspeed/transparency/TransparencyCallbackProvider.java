/*
 * Hands out one shared paint callback for the ALL_DRAPING paint pass, built lazily from the step
 * list and tracker given to the constructor.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.internal.lightspeed.view.layer.terrain.RasterLayerTracker;
import com.luciad.internal.view.lightspeed.TLinPaintPassConstants;

public class TransparencyCallbackProvider {

  private PaintCallback callback;
  private final Object lock = new Object();

  private final PaintStepList paintSteps;
  private final RasterLayerTracker rasterLayerTracker;

  public TransparencyCallbackProvider(PaintStepList aPaintSteps, RasterLayerTracker aRasterLayerTracker) {
    rasterLayerTracker = aRasterLayerTracker;
    paintSteps = aPaintSteps;
  }

  public PaintCallback getCallback() {
    // Locking on the private object means concurrent first calls create just one callback, which
    // every caller then gets.
    synchronized (lock) {
      if (callback == null) {
        // Lazily created for the ALL_DRAPING paint pass
        callback = new PaintPassCallback(TLinPaintPassConstants.ALL_DRAPING, paintSteps, rasterLayerTracker);
      }
      return callback;
    }
  }

}
