/*
 * Single-valued Earth raster painter whose value-to-short conversion can be replaced by an
 * optional raster value converter set through the setter.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.view.gxy.TLcdEarthGXYSinglevaluedRasterPainter;
import com.luciad.format.raster.ILcdRasterValueConverter;

public class TLinEarthGXYSinglevaluedConverterRasterPainter extends TLcdEarthGXYSinglevaluedRasterPainter {
  private ILcdRasterValueConverter rasterValueConverter = null;

  public TLinEarthGXYSinglevaluedConverterRasterPainter() {
  }

  public TLinEarthGXYSinglevaluedConverterRasterPainter(final int cacheSize) {
    super(cacheSize);
  }

  public ILcdRasterValueConverter getRasterValueConverter() {
    return rasterValueConverter;
  }

  public void setRasterValueConverter(final ILcdRasterValueConverter rasterValueConverter) {
    this.rasterValueConverter = rasterValueConverter;
  }

  /**
   * With no converter the superclass conversion applies; otherwise the converter's dataToRaster
   * result is narrowed by a cast to short.
   */
  @Override
  protected short convertToShort(double aValue) {
    if (rasterValueConverter == null) {
      return super.convertToShort(aValue);
    } else {
      return (short) rasterValueConverter.dataToRaster(aValue);
    }
  }
}
