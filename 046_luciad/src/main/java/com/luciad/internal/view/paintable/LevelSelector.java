/*
 * Picks tessellation parameters from the view's effective scale, which is the transformation scale
 * multiplied by the world-to-pixel factor. The first threshold the scale falls below selects the
 * level at the same index, so smaller scales get longer maximum edges.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Utility class that selects the tessellation parameters for the current view state.
 */
public class LevelSelector {

  /**
   * Two thresholds for three levels: any scale of 0.1 or more falls through to the last level,
   * 5000.
   */
  private double[] geodeticThresholds = {0.005, 0.1};
  private TessellationParams[] geodeticLevels = {
      new TessellationParams(500000, false, 9),
      new TessellationParams(50000, true, 9),
      new TessellationParams(5000, true, 9),
  };

  private double[] projectedThresholds = {1e-6, 1e-5, 0.0001, 0.001, 0.01, 0.1};

  private TessellationParams[] projectedLevels = {
      new TessellationParams(10000000, true, 9),
      new TessellationParams(1000000, true, 9),
      new TessellationParams(100000, true, 9),
      new TessellationParams(10000, true, 9),
      new TessellationParams(1000, true, 9),
      new TessellationParams(100, true, 9),
  };

  public TessellationParams getLevel(TLspContext lvr) {
    double scale = lvr.getViewXYZWorldTransformation().getScale();

    double[] thresholds = geodeticThresholds;
    TessellationParams[] levels = geodeticLevels;

    if (!(lvr.getXYZWorldReference() instanceof ILcdGeodeticReference)) {
      thresholds = projectedThresholds;
      levels = projectedLevels;
    }

    scale *= ViewScaleUtils.getWorldToPixelScale(lvr);

    TessellationParams selectedParams = null;
    // Example: a geodetic scale of 0.05 is not below 0.005 but is below 0.1, so index 1 (50000,
    // double precision) is chosen.
    for (int i = 0; i < thresholds.length; i++) {
      if (scale < thresholds[i]) {
        selectedParams = levels[i];
        break;
      }
    }
    if (selectedParams == null) {
      selectedParams = levels[levels.length - 1];
    }
    return selectedParams;
  }
}
