/*
 * Builds a raster reference from matched image and model tie points and raster size, optionally
 * filling back-computed image points.
 */
package com.luciad.format.raster.reference;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

public interface RasterReferencer{

  public RasterReference createRasterReference(
      int width,
      int height,
      ILcdPoint[] aImpPnts,
      ILcdModelReference aModRef,
      ILcdPoint[] aModPnts,
      ILcdPoint[] aCalcImgPnts);
}
