/*
 * Defines candela as the only luminous-intensity unit, built on TLinUnit with a linear conversion;
 * getAllUnits hands out a new array holding it.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Implementation for luminous intensity measures
 */
public class TLinLuminousIntensityUnit extends TLinUnit {

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        CANDELA,
    };
  }

  /**
   * Factor 1.0 with the zero offset passed below makes candela the standard unit itself.
   */
  public static final TLinLuminousIntensityUnit CANDELA = new TLinLuminousIntensityUnit("Candela", "Cd", 1.0);

  private TLinLuminousIntensityUnit(String aUnitName, String aUnitShortName, double aToStandardFactor) {
    // Measure type and standard unit name are fixed here.
    super(aUnitName, aUnitShortName, TLcdISO19103MeasureTypeCodeExtension.LUMINOUS_INTENSITY, "Candela", getLinearConversion(aToStandardFactor, 0));
  }
}
