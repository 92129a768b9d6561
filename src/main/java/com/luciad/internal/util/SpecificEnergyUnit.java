/*
 * Declares one specific-energy unit, J/kg, built on a linear conversion of 1.0 and 0, and hands it
 * out in an array from getUnits.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class SpecificEnergyUnit extends MeasurementUnit {

  private static final String NAME = "Specific Energy";

  public final static SpecificEnergyUnit SPECIFIC_ENERGY = new SpecificEnergyUnit( NAME, "J/kg", linearConversion( 1.0, 0 ) );

  public static ILcdISO19103UnitOfMeasure[] getUnits() {
    // A new array is returned on each call.
    return new ILcdISO19103UnitOfMeasure[]{SPECIFIC_ENERGY};
  }

  /**
   * Private, so only this class can create instances, and SPECIFIC_ENERGY is the only one it
   * makes.
   */
  private SpecificEnergyUnit( String aName, String aSymbol, UnitConversion aUnitConversion ) {
    super( aName, aSymbol, QuantityKind.SPECIFIC_ENERGY, NAME, aUnitConversion );
  }

}
