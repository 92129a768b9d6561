package com.luciad.earth.icon;

import com.luciad.format.raster.RasterValueIcon;
import com.luciad.internal.format.raster.DefaultAnchor;

import java.awt.Point;

/**
 * Base icon whose anchor point is computed by {@link DefaultAnchor}.
 */
public abstract class AnchoredIcon implements RasterValueIcon {
  /**
   * Default anchor; ColorMappedIcon, ArrowIcon and ColorIcon override this to use their renderer
   * instead.
   */
  public void anchorPointSFCT(double[] aSFCT, Point aAnchorPointToFill) {
    DefaultAnchor.anchorPointSFCT(aSFCT, aAnchorPointToFill, this);
  }
}
