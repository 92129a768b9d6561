/*
 * Defines weight units measured against kilogram, with kilogram and gram as shared constants and
 * an array holding both for callers to list.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

public class TLinWeightUnit extends TLinUnit {

  private static final String KILOGRAM_NAME = "Kilogram";
  public static final TLinWeightUnit KILOGRAM = new TLinWeightUnit(KILOGRAM_NAME, "kg", 1.0);
  public static final TLinWeightUnit GRAM = new TLinWeightUnit("Gram", "g", 1.0 / 1000.0);

  private static TLinWeightUnit[] allWeightUnits = new TLinWeightUnit[]{KILOGRAM, GRAM};

  public TLinWeightUnit(String aUnitName, String aUnitShortName, double aToStandardFactor) {
    // Every weight unit names kilogram as its standard and passes its factor with a zero offset,
    // so gram is given 1/1000.
    super(aUnitName, aUnitShortName, TLcdISO19103MeasureTypeCode.WEIGHT, KILOGRAM_NAME, getLinearConversion(aToStandardFactor, 0.0));
  }

  public static TLinWeightUnit[] getAllWeightUnits() {
    return allWeightUnits;
  }

}
