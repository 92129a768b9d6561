package com.luciad.earth.view.gxy.util;

import com.luciad.format.raster.ILcdParameterizedIcon;
import com.luciad.internal.format.raster.ALinParameterizedIcon;

import java.awt.Point;

/**
 * Abstract superclass for all the Earth implementations of
 * {@link com.luciad.format.raster.ILcdParameterizedIcon}.
 */
public abstract class ALcdEarthParameterizedIcon implements ILcdParameterizedIcon {
  /**
   * Specifies the anchor point of this icon.
   *
   * @param aParameters an array of parameters for this icon
   * @param aPointSFCT  the anchor point itself.
   */
  @Override
  public void anchorPointSFCT(double[] aParameters, Point aPointSFCT) {
    // This passes itself so the shared implementation can use this icon's own size for the anchor.
    ALinParameterizedIcon.anchorPointSFCTInternal(aParameters, aPointSFCT, this);
  }
 }
