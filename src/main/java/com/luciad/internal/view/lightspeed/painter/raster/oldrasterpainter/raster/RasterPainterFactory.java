/*
 * Contract that chooses, from a multilevel raster, resolution factor, style and view context, a
 * PaintRequest holding a level, a focus point and a resolution factor.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

interface RasterPainterFactory {

  /**
   * Immutable value: all three fields are final and set only by the constructor, so a request can
   * be shared between callers without copying.
   */
  public static class PaintRequest {

    private final int level;
    private final ILcdPoint focusPoint;
    private final double resolutionFactor;

    public PaintRequest(int aLevel, ILcdPoint aFocusPoint, double aResolutionFactor) {
      level = aLevel;
      focusPoint = aFocusPoint;
      resolutionFactor = aResolutionFactor;
    }

    public int getLevel() {
      return level;
    }

    public ILcdPoint getFocusPoint() {
      return focusPoint;
    }

    public double getResolutionFactor() {
      return resolutionFactor;
    }
  }

  PaintRequest create(
          ILcdMultilevelRaster aRaster,
          double aResolutionFactor,
          TLspRasterStyle aStyle,
          TLspContext aContext);

}
