/*
 * Holds the metadata of one GRIB message and derives, from the minimum and maximum of its values,
 * the linear converter between 16-bit raster values and parameter values. The decoder creates one
 * per message. The raster and the measure provider rely on its converter and its no-data value.
 * The display name is built from the parameter description and the level description.
 */
package com.luciad.format.grib;

import com.luciad.format.raster.ILcdRasterValueConverter;
import com.luciad.format.raster.TLcdLinearRasterValueConverter;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.format.TLinWeatherUtil;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.util.Date;

/**
 * Describes the raster of one GRIB message: the parameter it holds (number, name, unit), its
 * level, its reference and forecast time, and how the raster's int values convert to the
 * parameter's values.
 */
public class TLcdGRIBModelDescriptor extends TLcdRasterModelDescriptor {

  /**
   * The type name of GRIB raster models.
   */
  public static final String TYPE_NAME = "GRIB";

  /**
   * Raster values are 16 bit: the message's value range maps linearly onto -32768 .. 32766, and
   * 32767 marks a missing value.
   */
  private static final int NO_DATA = Short.MAX_VALUE;

  private final int fParameterNumber;
  private final String fParameterName;
  private final String fParameterDescription;
  private final String fUnit;
  private final String fLevelDescription;
  private final Date fReferenceTime;
  private final Date fForecastTime;
  private final ILcdRasterValueConverter fValueConverter;

  public TLcdGRIBModelDescriptor(String aSourceName, int aParameterNumber, String aParameterName, String aParameterDescription,
                                 String aUnit, String aLevelDescription, Date aReferenceTime, Date aForecastTime,
                                 double aMinValue, double aMaxValue) {
    // The display name is the parameter description plus the level in parentheses when a level is
    // given. For example, description T and level L 500 give T (L 500).
    super(aSourceName, aParameterDescription + (aLevelDescription == null ? "" : " (" + aLevelDescription + ")"), TYPE_NAME);
    fParameterNumber = aParameterNumber;
    fParameterName = aParameterName;
    fParameterDescription = aParameterDescription;
    fUnit = aUnit;
    fLevelDescription = aLevelDescription;
    fReferenceTime = aReferenceTime;
    fForecastTime = aForecastTime;
    // The unit of measure is resolved from the unit symbol, with the parameter name also passed
    // along.
    ILcdISO19103UnitOfMeasure unit = TLinWeatherUtil.getUOMWithFallback(aUnit, aParameterName, aUnit, null);
    // A constant message gets a range of 1 around its value.
    double range = aMaxValue > aMinValue ? aMaxValue - aMinValue : 1;
    // The 65534 raster steps from -32768 to 32766 are spread over the data range. For min 250 and
    // max 300, the scale is 65534 / 50 = 1310.68.
    double scale = (Short.MAX_VALUE - Short.MIN_VALUE - 1) / range;
    // The offset -32768 - min × scale puts the minimum on -32768. The maximum then lies 65534
    // steps higher, on 32766, which keeps 32767 free for the no-data value.
    fValueConverter = new TLcdLinearRasterValueConverter(Short.MIN_VALUE, Short.MAX_VALUE - 1, Short.MIN_VALUE - aMinValue * scale,
                                                         scale, NO_DATA, unit);
  }

  /**
   * Returns the parameter number of the message's parameter table (11 = temperature, 33 = u wind, ...).
   */
  public int getParameterNumber() {
    return fParameterNumber;
  }

  /**
   * Returns the short name of the parameter ("TMP", "UGRD", ...).
   */
  public String getParameterName() {
    return fParameterName;
  }

  public String getParameterDescription() {
    return fParameterDescription;
  }

  /**
   * Returns the unit symbol of the parameter ("K", "m/s", ...).
   */
  public String getUnit() {
    return fUnit;
  }

  public String getLevelDescription() {
    return fLevelDescription;
  }

  public Date getReferenceTime() {
    return fReferenceTime;
  }

  public Date getForecastTime() {
    return fForecastTime;
  }

  /**
   * Returns the converter between the raster's int values and the parameter's values (in its unit).
   */
  public ILcdRasterValueConverter getRasterValueConverter() {
    return fValueConverter;
  }

  /**
   * Returns the raster value that marks a missing value.
   */
  public int getNoDataValue() {
    // This is always 32767, whatever the message, and it matches the no-data value given to the
    // converter.
    return NO_DATA;
  }
}
