/*
 * Maps up to fifteen measurement bands onto an AWT color space so raster measurements can be shown
 * as colors. The constructor resolves each band's value range, falling back to its data type's
 * limits when the band gives none. It then derives a linear scale and offset for at most the first
 * three bands. toRGB applies these to build an RGB triple, fromRGB inverts them, and the CIEXYZ
 * conversions pass through sRGB.
 */
package com.luciad.internal.imaging.raster;

import com.luciad.band.BandSemantics;
import com.luciad.internal.util.MathUtil;

import java.awt.color.ColorSpace;
import java.util.List;

public class MeasurementColorSpace
  extends ColorSpace
{
  /**
   * sRGB space used as the bridge for the CIEXYZ conversions below.
   */
  private static final ColorSpace RGB_SPACE = ColorSpace.getInstance( ColorSpace.CS_sRGB );

  private final List<BandSemantics> measurements;
  private final float[] minValues;
  private final float[] maxValues;
  private final double[] scales;
  private final double[] offsets;

  public MeasurementColorSpace( List<BandSemantics> measurements )
  {
    // The super call must come first, so the color space type is derived from the band count here;
    // counts outside 1 to 15 throw before any field is set.
    super( bandCountToColorSpaceType( measurements.size() ), measurements.size() );

    this.measurements = measurements;

    int count = this.measurements.size();

    this.minValues = new float[count];
    this.maxValues = new float[count];

    for ( int i = 0; i < count; i++ ) {
      BandSemantics measurement = measurements.get( i );
      // Normalized bands use their normalized range and other bands their raw min and max; a null
      // from either is replaced by the data type's limits below.
      Number min = measurement.isNormalized() ? measurement.normalizedMin() : measurement.minValue();
      Number max = measurement.isNormalized() ? measurement.normalizedMax() : measurement.maxValue();
      if ( min == null ) {
        min = measurement.dataType().minValue();
      }
      if ( max == null ) {
        max = measurement.dataType().maxValue();
      }
      this.minValues[i] = min.floatValue();
      this.maxValues[i] = max.floatValue();
    }

    // Only the first three bands map to RGB channels, so scales and offsets hold at most three
    // entries, while minValues and maxValues keep one entry per band.
    count = Math.min( 3, count );

    this.scales = new double[count];
    this.offsets = new double[count];
    for ( int i = 0; i < count; i++ ) {
      float fMin = this.minValues[i];
      float fMax = this.maxValues[i];
      if ( RasterSemantics.isFloatType( measurements.get( i ).dataType() ) && ( fMin <= -Float.MAX_VALUE || fMax >= Float.MAX_VALUE ) ) {
        // A range reaching the float limits cannot be mapped to RGB, so the range [0,1] is used instead.
        fMin = 0;
        fMax = 1;
      }
      // MathUtil derives scale and offset from the range [fMin, fMax] and the target range [0, 1];
      // toRGB computes scale * v + offset and fromRGB computes (v - offset) / scale.
      this.scales[i] = MathUtil.getScale( fMin, fMax, 0, 1 );
      this.offsets[i] = MathUtil.getOffset( fMin, 0, this.scales[i] );
    }
  }

  private static int bandCountToColorSpaceType( int measurementCount )
  {
    switch ( measurementCount ) {
      case 1: return TYPE_GRAY;
      case 2: return TYPE_2CLR;
      case 3: return TYPE_3CLR;
      case 4: return TYPE_4CLR;
      case 5: return TYPE_5CLR;
      case 6: return TYPE_6CLR;
      case 7: return TYPE_7CLR;
      case 8: return TYPE_8CLR;
      case 9: return TYPE_9CLR;
      case 10: return TYPE_ACLR;
      case 11: return TYPE_BCLR;
      case 12: return TYPE_CCLR;
      case 13: return TYPE_DCLR;
      case 14: return TYPE_ECLR;
      case 15: return TYPE_FCLR;
    }
    throw new IllegalArgumentException( "Cannot create color space for an image with " + measurementCount + " measurement bands" );
  }

  @Override
  public float[] toRGB( float[] colorValue )
  {
    float[] rgb = new float[3];
    int measurementCount = measurements.size();

    for ( int i = 0; i < Math.min( 3, measurementCount ) ; i++ ) {
      double scale = scales[i];
      double offset = offsets[i];
      rgb[i] = (float) ( scale * colorValue[i] + offset );
    }
    // With fewer than three bands, the remaining channels repeat the last computed one: one band
    // gives (v, v, v) and two bands give (a, b, b).
    for ( int i=Math.min( 3, measurementCount ); i < 3 ; i++ ) {
      rgb[i] = rgb[measurementCount-1];
    }
    return rgb;
  }

  @Override
  public float[] fromRGB( float[] rgbValue )
  {
    int measurementCount = measurements.size();
    float[] measurements = new float[measurementCount];

    for ( int i = 0 ; i < Math.min( 3, measurementCount ) ; i++ ) {
      double scale = scales[i];
      double offset = offsets[i];
      measurements[i] = (float) ( ( rgbValue[i] - offset ) / scale );
    }

    // Bands past the third cannot be recovered from RGB, so each gets its band's no-data value, or
    // NaN when the band has none.
    for ( int i = Math.min( 3, measurementCount ) ; i < measurementCount ; i++ ) {

      Number noData = this.measurements.get( i ).noDataValue();
      measurements[i] = noData != null ? noData.floatValue() : Float.NaN;
    }
    return measurements;
  }

  @Override
  public float[] toCIEXYZ( float[] colorValue )
  {
    // The measurements are treated as sRGB values.
    float[] sRGB = toRGB( colorValue );
    return RGB_SPACE.toCIEXYZ( sRGB );
  }

  @Override
  public float[] fromCIEXYZ( float[] colorValue )
  {
    // The measurements are treated as sRGB values.
    return fromRGB( RGB_SPACE.fromCIEXYZ( colorValue ) );
  }

  @Override
  public float getMinValue( int component )
  {
    // Reports the range resolved in the constructor, not the [0, 1] substitute used for float
    // bands that reach the float limits.
    return minValues[component];
  }

  @Override
  public float getMaxValue( int component )
  {
    return maxValues[component];
  }

}
