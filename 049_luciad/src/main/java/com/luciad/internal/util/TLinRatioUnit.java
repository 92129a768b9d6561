package com.luciad.internal.util;

/**
 * A ratio-measure unit object.
 */
public class TLinRatioUnit extends TLinUnit {

  /**
   * All registered (static) ratio units.
   * @return an array with length 2: RATIO, PERCENTAGE.
   */
  public static TLinRatioUnit[] getAllUnits(){
    return allUnits;
  }

  private final static String unitName = "ratio";
  /**
   * The standard ratio unit, with factor 1 and offset 0.
   */
  public final static TLinRatioUnit RATIO = new TLinRatioUnit(unitName, "", 1.0, 0.0);

  private final static String unitName1 = "percentage";
  /**
   * Converts with factor 100 relative to RATIO.
   */
  public final static TLinRatioUnit PERCENTAGE = new TLinRatioUnit(unitName1, "%", 100.0, 0.0);

  /**
   * Declared after RATIO and PERCENTAGE so both exist when the array is built. getAllUnits returns
   * this shared array, so a change by one caller is seen by all.
   */
  private static TLinRatioUnit[] allUnits = new TLinRatioUnit[]{RATIO, PERCENTAGE};

  /**
   * Creates a new ratio-measure unit.
   *
   * @param aName      The unit name.
   * @param aShortName The unit short name.
   */
  private TLinRatioUnit( String aName, String aShortName, double aFactor, double aOffset  ) {
    super( aName, aShortName, TLinMeasureTypeCode.RATIO, unitName, getLinearConversion(aFactor, aOffset));
  }
}
