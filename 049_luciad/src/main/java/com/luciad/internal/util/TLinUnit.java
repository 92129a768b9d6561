/*
 * Represents a unit of measure as a name, symbol, measure type, standard unit name and a
 * conversion to that standard unit; the two convert methods delegate to that conversion. Equality
 * and hashing go by these fields plus the exact runtime class, which lets instances serve as value
 * keys in a map. LinearConversion supplies the usual conversion, standard = value * factor +
 * offset, and the Conversion interface lets other conversions plug in.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

public class TLinUnit implements ILcdISO19103UnitOfMeasure {

  private final String fName;
  private final String shortName;
  private final TLcdISO19103MeasureTypeCode measureType;
  private final String nameOfStandardUnit;
  private final Conversion toStandardConversion;

  TLinUnit(String aName, String aShortName, TLcdISO19103MeasureTypeCode aMeasureType, String aNameOfStandardUnit, Conversion aToStandardConversion) {
    fName = aName;
    shortName = aShortName;
    measureType = aMeasureType;
    nameOfStandardUnit = aNameOfStandardUnit;
    toStandardConversion = aToStandardConversion;
  }

  @Override
  public final TLcdISO19103MeasureTypeCode getMeasureType() {
    return measureType;
  }

  @Override
  public final String getNameOfStandardUnit() {
    return nameOfStandardUnit;
  }

  @Override
  public final String getUOMName() {
    return fName;
  }

  @Override
  public final String getUOMSymbol() {
    return shortName;
  }

  @Override
  public final String toString() {
    return getUOMName();
  }

  @Override
  public final double convertFromStandard(double aStandardValue) {
    // convertFrom inverts the conversion, so this maps a value in the standard unit back into this
    // unit.
    return toStandardConversion.convertFrom(aStandardValue);
  }

  @Override
  public final double convertToStandard(double aValue) {
    return toStandardConversion.convertTo(aValue);
  }

  public Conversion getToStandardConversion() {
    return toStandardConversion;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // plain TLinUnit, even when every field matches.
    if (o == null || getClass() != o.getClass()) return false;

    TLinUnit aUnit = (TLinUnit) o;

    if (fName != null ? !fName.equals(aUnit.fName) : aUnit.fName != null) return false;
    if (shortName != null ? !shortName.equals(aUnit.shortName) : aUnit.shortName != null) return false;
    if (nameOfStandardUnit != null ? !nameOfStandardUnit.equals(aUnit.nameOfStandardUnit) : aUnit.nameOfStandardUnit != null)
      return false;
    // measureType and toStandardConversion are dereferenced without a null check, so both must be
    // non-null for equals and hashCode.
    if (!measureType.equals(aUnit.measureType)) return false;
    if (!toStandardConversion.equals(aUnit.toStandardConversion)) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    int result = fName != null ? fName.hashCode() : 0;
    result = 31 * result + (shortName != null ? shortName.hashCode() : 0);
    result = 31 * result + (nameOfStandardUnit != null ? nameOfStandardUnit.hashCode() : 0);
    // measureType is left out of the hash; equal objects still get equal hashes, because equals
    // checks it as well.
    result = 31 * result + toStandardConversion.hashCode();
    return result;
  }

  public static Conversion getLinearConversion(double aFactor, double aOffset) {
    return new LinearConversion(aFactor, aOffset);
  }

  public static class LinearConversion implements Conversion {

    private final double factor;
    private final double offset;

    public LinearConversion(double aFactor, double aOffset) {
      factor = aFactor;
      offset = aOffset;
    }

    public double getFactor() {
      return factor;
    }

    public double getOffset() {
      return offset;
    }

    @Override
    public double convertFrom(double aValue) {
      // Inverse of convertTo: with factor 60 and offset 0, 120 maps to (120 - 0) / 60 = 2; a
      // factor of 0 yields infinity or NaN.
      return (aValue - offset) / factor;
    }

    @Override
    public double convertTo(double aValue) {
      return aValue * factor + offset;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof LinearConversion)) return false;

      LinearConversion that = (LinearConversion) o;

      // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
      // the bit-based hash below.
      if (Double.compare(that.factor, factor) != 0) return false;
      if (Double.compare(that.offset, offset) != 0) return false;

      return true;
    }

    @Override
    public int hashCode() {
      long temp;
      temp = Double.doubleToLongBits(factor);
      int result = (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(offset);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }

  }

  public interface Conversion {

    double convertFrom(double aValue);

    double convertTo(double aValue);

  }

}
