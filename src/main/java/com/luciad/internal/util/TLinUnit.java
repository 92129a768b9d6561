package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

/**
 * A linear unit of measure, similar to {@link com.luciad.util.TLcdDistanceUnit}.
 * It consists of:
 * <ul>
 *   <li>The name and symbolic name of the unit (Kilogram, kg)</li>
 *   <li>The measure type code, which refers to the kind of measure which is described.</li>
 *   <li>The name of the standard unit which belongs to the same measure type code (Kilogram)</li>
 *   <li>The conversion from this unit to the standard unit.
 *       In most cases, this should be a linear conversion: y=a*x+b.</li>
 * </ul>
 *
 * <p>
 * This class holds all the information about a linear unit, but should usually
 * not be instantiated directly because most units are already implemented
 * by subclasses.
 * </p>
 *
 * <p>
 * For details on the methods, see the corresponding methods of
 * {@link com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure}.
 * </p>
 */
public class TLinUnit implements ILcdISO19103UnitOfMeasure {

  /**
   * All fields are final and feed equals and hashCode, which TLinUnitOfMeasureRegistry relies on
   * when using instances as map keys.
   */
  private final String fName;
  private final String uomSymbol;
  private final TLcdISO19103MeasureTypeCode measureType;
  private final String nameOfStandardUnit;
  private final TLinUnit.Conversion toStandardConversion;

  /**
   * Creates a new unit with a linear conversion.
   * @param aName                   the name of the new unit, e.g. "Kilogram"
   * @param aShortName              the symbolic name of the new unit, e.g. "kg"
   * @param aMeasureType            the measure type code for this unit
   * @param aNameOfStandardUnit     the name of the standard unit for this unit (with the same measure type code)
   * @param aToStandardConversion   the conversion from this unit to the standard unit
   */
  TLinUnit(String aName, String aShortName, TLcdISO19103MeasureTypeCode aMeasureType, String aNameOfStandardUnit, TLinUnit.Conversion aToStandardConversion) {
    // measureType and toStandardConversion must be non-null, because equals and hashCode
    // dereference them without checks.
    fName = aName;
    uomSymbol = aShortName;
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
    return uomSymbol;
  }

  @Override
  public final String toString() {
    return getUOMName();
  }

  @Override
  public final double convertFromStandard(double aStandardValue) {
    // Standard unit to this unit: with factor 0.001 (gram), 0.5 kg gives 500.
    return toStandardConversion.convertFrom(aStandardValue);
  }

  @Override
  public final double convertToStandard(double aValue) {
    // This unit to the standard unit: with factor 0.001, 500 g gives 0.5 kg.
    return toStandardConversion.convertTo(aValue);
  }

  /**
   * Return the conversion created in the constructor.
   *
   * @return the conversion created in the constructor.
   */
  public TLinUnit.Conversion getToStandardConversion() {
    return toStandardConversion;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares the exact class, so a TLinWeightUnit never equals a plain TLinUnit with identical
    // fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLinUnit aUnit = (TLinUnit) o;

    if (fName != null ? !fName.equals(aUnit.fName) : aUnit.fName != null) {
      return false;
    }
    if (uomSymbol != null ? !uomSymbol.equals(aUnit.uomSymbol) : aUnit.uomSymbol != null) {
      return false;
    }
    if (nameOfStandardUnit != null ? !nameOfStandardUnit.equals(aUnit.nameOfStandardUnit) : aUnit.nameOfStandardUnit != null) {
      return false;
    }
    if (!measureType.equals(aUnit.measureType)) {
      return false;
    }
    if (!toStandardConversion.equals(aUnit.toStandardConversion)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = fName != null ? fName.hashCode() : 0;
    result = 31 * result + (uomSymbol != null ? uomSymbol.hashCode() : 0);
    result = 31 * result + (nameOfStandardUnit != null ? nameOfStandardUnit.hashCode() : 0);
    // measureType is left out of the hash. Units that differ only in measure type get the same
    // hash but stay unequal, which keeps equals and hashCode consistent.
    result = 31 * result + toStandardConversion.hashCode();
    return result;
  }

  /**
   * Create and return a linear conversion
   * @param aFactor   the scale factor for the linear conversion
   * @param aOffset   the offset for the linear conversion
   * @return a new linear conversion y=a*x+b
   */
  public static TLinUnit.Conversion getLinearConversion( double aFactor, double aOffset ) {
    // Factor and offset apply in the to-standard direction: standard = aFactor * value + aOffset.
    return new LinearConversion(aFactor, aOffset);
  }

  /**
   * A conversion from a standard unit to another unit and vice versa.
   */
  public interface Conversion {
    /**
     * Converts a value (expressed in standard units) to a value in this unit.
     * @param aValue the value to convert (expressed in standard units)
     * @return the converted value, expressed in this unit.
     */
    double convertFrom(double aValue);

    /**
     * Converts a value from this unit to a value in the standard unit.
     * @param aValue the value to convert (expressed in this unit)
     * @return the converted value, expressed in standard units.
     */
    double convertTo(double aValue);
  }

  /**
   * A linear conversion, based on a scale factor and an offset.
   */
  public static class LinearConversion implements TLinUnit.Conversion {
    private final double factor;
    private final double offset;

    /**
     * Creates a linear unit with a given conversion factor and offset
     * @param aFactor the scale factor for the linear conversion
     * @param aOffset the offset for the linear conversion
     */
    public LinearConversion(double aFactor, double aOffset) {
      this.factor = aFactor;
      this.offset = aOffset;
    }

    @Override
    public double convertFrom(double aValue) {
      // Inverse of convertTo. A factor of 0 yields infinity or NaN here.
      return (aValue - offset) / factor;
    }

    @Override
    public double convertTo(double aValue) {
      // Example: Celsius to Kelvin uses factor 1 and offset 273.15, so 20 gives 293.15.
      return aValue * factor + offset;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof LinearConversion)) {
        return false;
      }

      LinearConversion that = (LinearConversion) o;

      // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, matching the
      // doubleToLongBits values used in hashCode.
      if (Double.compare(that.factor, factor) != 0) {
        return false;
      }
      if (Double.compare(that.offset, offset) != 0) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      long temp;
      temp = Double.doubleToLongBits(factor);
      // Folds the 64-bit pattern into 32 bits, the same way Double.hashCode does.
      int result = (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(offset);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }
  }
}
