package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * <p>Module internal class for specific energy (J/kg) units.</p>
 */
public class TLinSpecificEnergyUnit extends TLinUnit {

  /**
   * The unit for specific energy.
   */
  public static final TLinSpecificEnergyUnit SPECIFIC_ENERGY_UNIT =
      new TLinSpecificEnergyUnit("Specific Energy", "J/kg", getLinearConversion(1, 0));

  /**
   * Returns an array with all the units available in this class.
   *
   * @return An array with all the units available in this class.
   */
  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    // A new array is built on every call, so a caller changing it affects no one else.
    return new ILcdISO19103UnitOfMeasure[]{
        SPECIFIC_ENERGY_UNIT
    };
  }

  /**
   * Creates a new TLinSpecificEnergyUnit.
   */
  private TLinSpecificEnergyUnit(String aName, String aShortName, Conversion aToStandardConversion) {
    // The single unit is its own standard unit, named "Specific Energy".
    super(aName,
          aShortName,
          TLinMeasureTypeCode.SPECIFIC_ENERGY,
          "Specific Energy",       // name of the standard unit
          aToStandardConversion);  // conversion to the standard unit
  }
}
