package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

/**
 * An {@link com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure} implementation that can be used
 * for any type of measurement unit. 
 * <p>
 * Using a single type allows us to easily implement different measurement units
 * or to combine existing units into a new unit. For instance, converting a length unit
 * as a factor of another length unit.
 * <p>
 */
@SuppressWarnings("deprecation")
public class MeasurementUnit implements ILcdISO19103UnitOfMeasure {

  private final String name;
  private final String symbol;
  private final TLcdISO19103MeasureTypeCode measureType;
  private final String standardUnitName;
  private final UnitConversion conversion;

  /**
   * Equality covers all five fields, which lets plain instances act as value keys in
   * UnitOfMeasureRegistry.
   */
  MeasurementUnit(String iName,
                  String iSymbol,
                  TLcdISO19103MeasureTypeCode iMeasureType,
                  String iStandardUnitName,
                  UnitConversion iConversion) {
    name = iName;
    symbol = iSymbol;
    measureType = iMeasureType;
    standardUnitName = iStandardUnitName;
    conversion = iConversion;
  }

  @Override
  public final TLcdISO19103MeasureTypeCode getMeasureType() {
    return measureType;
  }

  @Override
  public final String getNameOfStandardUnit() {
    return standardUnitName;
  }

  /**
   * Returns the name of this unit.
   *
   * @return The name of this unit.
   */
  @Override
  public final String getUOMName() {
    return name;
  }

  @Override
  public final String getUOMSymbol() {
    return symbol;
  }

  @Override
  public final String toString() {
    return getUOMName();
  }

  /**
   * Both conversions delegate to conversion, which must not be null.
   */
  @Override
  public final double convertFromStandard(double iValue) {
    return conversion.fromStandard(iValue);
  }

  @Override
  public final double convertToStandard(double iValue) {
    return conversion.toStandard(iValue);
  }

  public UnitConversion getConversion() {
    return conversion;
  }

  /**
   * The exact class must match, so a MassUnits never equals a plain MeasurementUnit with the same
   * fields. measureType and conversion must be non-null, or this throws NullPointerException.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final MeasurementUnit that = (MeasurementUnit) o;

    if (name != null ? !name.equals(that.name) : that.name != null) {
      return false;
    }
    if (symbol != null ? !symbol.equals(that.symbol) : that.symbol != null) {
      return false;
    }
    if (standardUnitName != null ? !standardUnitName.equals(that.standardUnitName) : that.standardUnitName != null) {
      return false;
    }
    if (!measureType.equals(that.measureType)) {
      return false;
    }
    if (!conversion.equals(that.conversion)) {
      return false;
    }

    return true;
  }

  /**
   * measureType is left out. Equal units still hash alike; units that differ only in measure type
   * share a hash.
   */
  @Override
  public final int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (symbol != null ? symbol.hashCode() : 0);
    result = 31 * result + (standardUnitName != null ? standardUnitName.hashCode() : 0);
    result = 31 * result + conversion.hashCode();
    return result;
  }

  public static UnitConversion linearConversion(double iFactor, double iOffset) {
    return new LinearConversion(iFactor, iOffset);
  }
}
