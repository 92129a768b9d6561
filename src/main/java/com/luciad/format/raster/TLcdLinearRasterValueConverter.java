package com.luciad.format.raster;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * <p>A class that converts from raster values to floating point values and vice
 * versa using a linear formula:</p>
 * <pre>
 * raster = max{minRasterValue, min[maxRasterValue, round(offset + scale x data)]}
 * data = (raster - offset) / scale
 * </pre>
 *
 */
public class TLcdLinearRasterValueConverter implements ILcdRasterValueConverter {
  private final ILcdISO19103UnitOfMeasure unit;
  private final int defaultRasterValue;
  private final int minRasterValue;
  private final int maxRasterValue;
  private final double dataToRasterOffset;
  private final double dataToRasterScale;

  /**
   * Constructs a <code>TLcdLinearRasterValueConverter</code> using the given parameters.
   *
   * @param aMinRasterValue The minimum interface raster value
   * @param aMaxRasterValue The maximum interface raster value
   * @param aDataToRasterOffset The offset for the data to raster conversion equation.
   * @param aDataToRasterScale The scale of the data to raster conversion equation.
   * @param aDefaultRasterValue The default (<code>null</code>) interface raster value.
   * @param aUnit The unit of measure of the data values.
   */
  public TLcdLinearRasterValueConverter(int aMinRasterValue, int aMaxRasterValue,
                                        double aDataToRasterOffset, double aDataToRasterScale,
                                        int aDefaultRasterValue, ILcdISO19103UnitOfMeasure aUnit) {
    minRasterValue = aMinRasterValue;
    maxRasterValue = aMaxRasterValue;
    dataToRasterOffset = aDataToRasterOffset;
    dataToRasterScale = aDataToRasterScale;
    defaultRasterValue = aDefaultRasterValue;
    unit = aUnit;
  }

  /**
   * NaN has no raster equivalent and maps to the default raster value.
   */
  public int dataToRaster(double aDataValue) {
    if (Double.isNaN(aDataValue)) {
      return defaultRasterValue;
    }
    // With offset 10 and scale 2, a data value of 3.3 gives 16.6, which rounds to 17 and is then
    // clamped to [min, max].
    double transformed_value = aDataValue * dataToRasterScale + dataToRasterOffset;
    return Math.max(minRasterValue, Math.min(maxRasterValue, (int) Math.round(transformed_value)));
  }

  /**
   * Values outside [min, max] are replaced by the default raster value before conversion. The
   * result is the inverse of the linear mapping without rounding; a scale of 0 yields infinity or
   * NaN.
   */
  public double rasterToData(int aRasterValue) {
    if (aRasterValue < minRasterValue) {
      aRasterValue = defaultRasterValue;
    }
    if (aRasterValue > maxRasterValue) {
      aRasterValue = defaultRasterValue;
    }
    return (aRasterValue - dataToRasterOffset) / dataToRasterScale;
  }

  public ILcdISO19103UnitOfMeasure getUnit() {
    return unit;
  }
}
