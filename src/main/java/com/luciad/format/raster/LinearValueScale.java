/*
 * Maps real values to integer indices as value times scale plus offset, rounded and clamped to
 * minValue..maxValue, and maps indices back by the inverse.
 */
package com.luciad.format.raster;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class LinearValueScale implements RasterAxis {

  private final ILcdISO19103UnitOfMeasure unit;
  private final int nanValue;
  private final int minValue;
  private final int maxValue;
  private final double offset;
  private final double scale;

  public LinearValueScale( int minValue, int maxValue, double offset, double scale, int nanValue, ILcdISO19103UnitOfMeasure unit ) {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.offset = offset;
    this.scale = scale;
    this.nanValue = nanValue;
    this.unit = unit;
  }

  public int toIndex( double value ) {
    if (Double.isNaN( value )) {
      return nanValue;
    }
    // Example with scale 2, offset 10 and range 0..100: 3.4 becomes 16.8 and rounds to 17, while
    // 60 becomes 130 and is clamped to 100.
    value = value * scale + offset;
    // perform min-max truncation (in the out-of-range case)
    return Math.max(minValue, Math.min(maxValue, (int) Math.round(value)));
  }

  public double toCoordinate( int index ) {
    // Indices outside minValue..maxValue are converted as if they were nanValue; with the numbers
    // above, 17 maps back to (17 - 10) / 2 = 3.5.
    if (index < minValue) index = nanValue;
    if (index > maxValue) index = nanValue;
    return ( index - offset ) / scale;
  }

  public ILcdISO19103UnitOfMeasure getUnit() {
    return unit;
  }
}
