package com.luciad.internal.util;

/**
 * <p>Module-internal class for ratio units (or dimensionless units).</p>
 */
public class TLinRatioUnit extends TLinUnit {

  /**
   * The unit for dimensionless values.
   */
  public static final TLinRatioUnit RATIO = new TLinRatioUnit("ratio", "", 1, 0);

  /**
   * The unit for percentage values.
   */
  public static final TLinRatioUnit PERCENTAGE =
      new TLinRatioUnit("percentage", "%", 100, 0);

  /**
   * Returns an array with all the units available in this class.
   *
   * @return An array with all the units available in this class.
   */
  public static TLinRatioUnit[] getAllUnits() {
    // Every call returns the same array, so writes into it are seen by later callers. ALL_UNITS is
    // declared after RATIO and PERCENTAGE; static initialisation runs in text order, so moving the
    // array above those fields would fill it with nulls.
    return ALL_UNITS;
  }

  /**
   * Array containing all ratio units.
   */
  private static TLinRatioUnit[] ALL_UNITS =
      {
          RATIO,
          PERCENTAGE,
      };

  /**
   * Creates a new TLinRatioUnit.
   */
  private TLinRatioUnit(String aName,
                        String aShortName,
                        double aFactor,
                        double aOffset) {
    // Every ratio unit uses the PROPORTION measure type and the standard unit named "ratio".
    super(aName,
          aShortName,
          TLinMeasureTypeCode.PROPORTION,
          "ratio",
          getLinearConversion(aFactor, aOffset));
  }
}
