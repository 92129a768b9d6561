/*
 * Package-private paint callback that keeps a paint phase, a list of paint steps and a raster
 * layer tracker, all fixed at construction.
 */
package com.luciad.internal.view.lightspeed.transparency;

import com.luciad.internal.lightspeed.view.layer.terrain.RasterLayerTracker;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspPaintPhase;

class PaintPassCallback implements PaintCallback {

  /**
   * The logger is keyed on the PaintCallback interface class.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(PaintCallback.class);

  private final TLspPaintPhase phase;
  private final PaintStepList paintSteps;
  private final RasterLayerTracker rasterLayerTracker;

  /**
   * Arguments are stored as given, without null checks.
   */
  PaintPassCallback(TLspPaintPhase aPhase, PaintStepList aPaintStepList, RasterLayerTracker aRasterLayerTracker) {
    phase = aPhase;
    paintSteps = aPaintStepList;
    rasterLayerTracker = aRasterLayerTracker;
  }

}
