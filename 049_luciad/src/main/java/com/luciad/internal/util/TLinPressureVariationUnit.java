package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * A pressure-variation-measure unit object.
 */
public class TLinPressureVariationUnit extends TLinUnit {

  /**
   * A new array is built on every call, so a caller may change it without affecting other callers.
   */
  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        PASCAL_PER_SECOND
    };
  }

  private final static String unitName = "Pascal Per Second";
  /**
   * Factor 1 and offset 0 make this the identity conversion; the constructor names this unit as
   * the standard one.
   */
  public final static TLinPressureVariationUnit PASCAL_PER_SECOND = new TLinPressureVariationUnit(unitName, "Pa/s", 1);


  /**
   * Creates a new pressure-variation-measure unit.
   *
   * @param aUnitName      The unit name.
   * @param aUnitShortName The unit short name.
   * @param aToStandardFactor the factor that converts this unit to the standard unit.
   */
  private TLinPressureVariationUnit(String aUnitName, String aUnitShortName, final double aToStandardFactor) {
    super(aUnitName, aUnitShortName, TLinMeasureTypeCode.PRESSURE_VARIATION, unitName, getLinearConversion(aToStandardFactor, 0));
  }
}
