/*
 * Defines one luminous-intensity unit, candela, as a single shared instance and returns it through
 * getAllUnits. The constructor passes the luminous-intensity measure type and candela as the
 * standard unit to TLinUnit, with a linear conversion.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Provides the "Candela" unit.
 */
public class TLinLuminousIntensityUnit extends TLinUnit {

  private static final String candelaName = "Candela";
  /**
   * A factor of 1.0 and an offset of 0 make candela convert to the standard unit unchanged: 5 Cd
   * stays 5.
   */
  public static final TLinLuminousIntensityUnit CANDELA = new TLinLuminousIntensityUnit(candelaName, "Cd", 1.0);

  /**
   * Builds a new array on each call, so changing the returned array does not affect later calls.
   */
  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        CANDELA,
    };
  }

  private TLinLuminousIntensityUnit(String aUnitName,
                                    String aUnitShortName,
                                    double aToStandardFactor) {
    super(aUnitName,
          aUnitShortName,
          TLcdISO19103MeasureTypeCodeExtension.LUMINOUS_INTENSITY,
          candelaName,
          TLinUnit.getLinearConversion(aToStandardFactor, 0));
  }

}
