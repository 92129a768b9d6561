package com.luciad.internal.util;

import com.luciad.util.iso19103.Unit;

public class SpecificEnergyUnit extends MeasurementUnit {

  private static final String NAME = "Specific Energy";

  public final static SpecificEnergyUnit SPECIFIC_ENERGY = new SpecificEnergyUnit( NAME, "J/kg", linearConversion( 1.0, 0 ) );

  public static Unit[] getUnits() {
    // A new array is returned on each call.
    return new Unit[]{SPECIFIC_ENERGY};
  }

  private SpecificEnergyUnit( String aName, String aSymbol, UnitConversion aUnitConversion ) {
    super( aName, aSymbol, QuantityKind.SPECIFIC_ENERGY, NAME, aUnitConversion );
  }

}
