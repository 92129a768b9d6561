package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.view.gxy.TLcdEarthGXYSinglevaluedRasterPainter;
import com.luciad.format.raster.ILcdRasterValueConverter;

/**
 * Single-valued painter that can apply a value conversion to the data values.
 * <p/>
 * By default, no value conversion is applied, unless a
 * {@link ILcdRasterValueConverter} is set via {@link #setRasterValueConverter}.
 */
public class TLinEarthGXYSinglevaluedConverterRasterPainter extends TLcdEarthGXYSinglevaluedRasterPainter {

  /**
   * When this is null, the superclass conversion is used. Setting it back to null restores that
   * behaviour.
   */
  private ILcdRasterValueConverter rasterValueConverter = null;

  /**
   * Creates a new singled-valued painter.
   */
  public TLinEarthGXYSinglevaluedConverterRasterPainter() {
  }

  /**
   * Creates a new singled-valued painter with the specified cache size.
   *
   * @param aCacheSize the cache size of the painter.
   */
  public TLinEarthGXYSinglevaluedConverterRasterPainter(int aCacheSize) {
    super(aCacheSize);
  }

  /**
   * Sets the raster value converter to use to convert the raw data values to raster data values.
   *
   * @param aRasterValueConverter the raster value converter to set
   */
  public void setRasterValueConverter(ILcdRasterValueConverter aRasterValueConverter) {
    this.rasterValueConverter = aRasterValueConverter;
  }

  @Override
  protected short convertToShort(double aValue) {
    if (rasterValueConverter == null) {
      return super.convertToShort(aValue);
    }

    // This cast does not clamp, so converter results outside the short range are not limited to
    // the short bounds.
    return (short) rasterValueConverter.dataToRaster(aValue);
  }
}
