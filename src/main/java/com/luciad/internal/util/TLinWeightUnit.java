package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

/**
 * A linear unit for weight.
 */
public class TLinWeightUnit extends TLinUnit {

  // Common linear weight units
  public static final TLinWeightUnit KILOGRAM = new TLinWeightUnit("Kilogram", "kg", 1.0);
  /**
   * Factors convert to kilograms: 250 g times 0.001 gives 0.25 kg.
   */
  public static final TLinWeightUnit GRAM = new TLinWeightUnit("Gram", "g", 0.001);

  // all units together
  private static TLinWeightUnit[] allUnits = {
      TLinWeightUnit.KILOGRAM, TLinWeightUnit.GRAM,
  };
  public TLinWeightUnit(String aUnitName, String aUnitShortName, double aToStandardFactor) {
    super(aUnitName, aUnitShortName, TLcdISO19103MeasureTypeCode.WEIGHT, "Kilogram", TLinUnit.getLinearConversion(aToStandardFactor, 0.0)); //for weight the standard is a kilogram
  }

  public static TLinWeightUnit[] getAllWeightUnits() {
    // Returns the shared array itself, not a copy. TLinUnitOfMeasureRegistry reads it during its
    // static initialization.
    return allUnits;
  }
}
