/*
 * Supplies a fixed label and a scale value for raster contexts. The raster is used directly, or
 * taken as the first raster of an i or aS context. Its pixel density becomes a scale, either by
 * multiplying by emh of an e reference or by first comparing geodetic bounds with an
 * equidistant-cylindrical grid; the result is then multiplied by 0.33. Unsupported contexts or
 * references yield NaN.
 */
package com.luciad.internal.lucy.format;

import com.luciad.format.raster.aS;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdNoBoundsException;

/**
 * Provides the visible scale range of raster data.
 */
public class RasterVisibleRangeProvider implements T {

  /**
   * Non-final shared label that both iI and iJ return.
   */
  static String VISIBLE_RANGE_LABEL = "Visible range";

  @Override
  public String iI(Object aContext) {
    return VISIBLE_RANGE_LABEL;
  }

  @Override
  public String iJ(Object aContext) {
    return iI(aContext);
  }

  @Override
  public double h(Object aContext, ILcdModelReference aModelReference) {
    com.luciad.format.raster.m raster = null;
    if (aContext instanceof com.luciad.format.raster.m) {
      raster = (com.luciad.format.raster.m) aContext;
    } else if (aContext instanceof com.luciad.format.raster.i) {
      raster = ((com.luciad.format.raster.i) aContext).bl(0);
    } else if (aContext instanceof aS) {
      raster = ((aS) aContext).bl(0);
    }
    if (raster != null) {
      if (aModelReference instanceof com.luciad.reference.e) {
        // For example, a pixel density of 4 with emh 10 gives sqrt(4) * 10 * 0.33 = 6.6.
        return computePlanarScale((com.luciad.reference.e) aModelReference, raster) * 0.33;
      } else if (aModelReference instanceof com.luciad.reference.ILcdGeodeticReference) {
        try {
          return computeGeodeticScale((com.luciad.reference.ILcdGeodeticReference) aModelReference, raster) * 0.33;
        } catch (TLcdNoBoundsException e) {
          return Double.NaN;
        }
      }
    }
    return Double.NaN;
  }

  private double computePlanarScale(com.luciad.reference.e aModelReference, com.luciad.format.raster.m aRaster) {
    return Math.sqrt(aRaster.getPixelDensity()) * aModelReference.emh();
  }

  /**
   * Projects the bounds onto an equidistant cylindrical grid on the same getGeodeticDatum(). The density is
   * rescaled by the ratio of model area to grid area before the square root.
   */
  private double computeGeodeticScale(com.luciad.reference.ILcdGeodeticReference aModelReference, com.luciad.format.raster.m aRaster) throws TLcdNoBoundsException {
    com.luciad.shape.ILcdBounds b = aRaster.getBounds();
    double density = aRaster.getPixelDensity();
    com.luciad.shape.shape2D.ILcd2DEditableBounds shape = new com.luciad.shape.shape2D.TLcdXYBounds();
    TLcdGeodetic2Grid tr = new TLcdGeodetic2Grid();
    tr.setModelReference((ILcdModelReference) aModelReference);
    tr.c(new TLcdGridReference(aModelReference.getGeodeticDatum(), new TLcdEquidistantCylindrical()));
    // After this call, shape holds the raster bounds in grid units on the same datum.
    tr.c(b, shape);
    // For example, density 100 over 2 by 1 model bounds that map to a 4 by 2 grid area gives
    // sqrt(100 * 2 / 8) = 5.
    return Math.sqrt(density * (b.getWidth() * b.getHeight() / (shape.getWidth() * shape.getHeight())));
  }
}
