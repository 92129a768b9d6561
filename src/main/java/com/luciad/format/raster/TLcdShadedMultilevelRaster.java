package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdBuffer;

/**
 * ILcdMultilevelRaster implementation that provides a ILcdRaster that represents the shaded elevation of this
 * multi resolution raster. The shading is represented by a grey in an alpha byte band.
 * <p/>
 * The elevation exaggeration parameter, used in the shaded relief computation is described in detail in
 * the TLcdShadedRaster class.
 */
class TLcdShadedMultilevelRaster extends TLcdMultilevelRaster {

  /**
   * Creates a new TLcdShadedMultilevelRaster that represents the shaded elevation of the
   * given multi resolution raster.
   *
   * @param aMultilevelRaster the multilevel raster to work on
   * @param aBuffer           buffer to store temporary data
   * @param aZScaleFactor     the scale factor of the z direction relative to the x and y direction
   * @param aSunPosition      the position of the sun to calculate the shading.
   */
  public TLcdShadedMultilevelRaster(ILcdMultilevelRaster aMultilevelRaster, ILcdBuffer aBuffer, double aZScaleFactor, ILcdPoint aSunPosition) {
    // The bounds are taken from the source raster so the shaded levels cover the same area.
    super(aMultilevelRaster.getBounds(), createShadedRasters(aMultilevelRaster, aBuffer, aZScaleFactor,
                                                             aSunPosition));
  }

  /**
   * Builds one shaded raster per source level, in the same order. All levels share the buffer, z
   * scale and sun position. A source with no levels gives an empty array.
   */
  private static ILcdRaster[] createShadedRasters(ILcdMultilevelRaster aMultilevelRaster, ILcdBuffer aBuffer, double aZScaleFactor, ILcdPoint aSunPosition) {
    ILcdRaster[] raster_list = new ILcdRaster[aMultilevelRaster.getRasterCount()];
    for (int i = 0; i < aMultilevelRaster.getRasterCount(); i++) {
      raster_list[i] = new TLcdShadedRaster(aMultilevelRaster.getRaster(i), aBuffer, aZScaleFactor, aSunPosition);
    }
    return raster_list;
  }
}
