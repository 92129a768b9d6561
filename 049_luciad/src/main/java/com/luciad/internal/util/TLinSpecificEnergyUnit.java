package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * A specific-energy-measure unit object.
 */
public class TLinSpecificEnergyUnit extends TLinUnit {

  /**
   * A new array is built on every call, so a caller may change it without affecting other callers.
   */
  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        SPECIFIC_ENERGY_UNIT
    };
  }

  private static final String unitName = "Specific Energy";
  /**
   * Identity conversion; this is the standard unit named by the constructor.
   */
  public static final TLinSpecificEnergyUnit SPECIFIC_ENERGY_UNIT = new TLinSpecificEnergyUnit(unitName, "J/kg", getLinearConversion(1, 0));


  /**
   * Creates a new specific-energy-measure unit.
   *
   * @param aName      The unit name.
   * @param aShortName The unit short name.
   * @param aToStandardConversion the conversion to the default specific energy unit
   */
  private TLinSpecificEnergyUnit( String aName, String aShortName, final Conversion aToStandardConversion ) {
    super( aName, aShortName, TLinMeasureTypeCode.SPECIFIC_ENERGY, unitName, aToStandardConversion );
  }
}
