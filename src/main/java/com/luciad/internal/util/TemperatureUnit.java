/*
 * Defines a fixed set of temperature units measured against kelvin, each built from a conversion
 * factor and an offset.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Temperature units, expressed relative to the kelvin base unit.
 */
public class TemperatureUnit extends MeasurementUnit {

  private static final String degreeSign = "\u00B0";
  private static final String kelvinName = "kelvin";

  public static final TemperatureUnit KELVIN = new TemperatureUnit(kelvinName, "K", 1, 0);
  /**
   * Celsius passes factor 1.0 and offset 273.15 to linearConversion.
   */
  public static final TemperatureUnit CELSIUS = new TemperatureUnit("celsius", degreeSign + "C", 1.0, 273.15);

  /**
   * Returns an array containing all defined temperature units.
   */
  public static TemperatureUnit[] values() {
    // Each call returns the same array instance, not a copy.
    return ALL;
  }

  /**
   * Declared after KELVIN and CELSIUS so static initialization has set them; placed earlier, the
   * array would hold nulls.
   */
  private static TemperatureUnit[] ALL = new TemperatureUnit[]{KELVIN, CELSIUS};

  private TemperatureUnit(String aName, String aUnitOfMeasureIdentifier, double aConversionToBaseFactor, double aBaseOffset) {
    super(aName, aUnitOfMeasureIdentifier, TLcdISO19103MeasureTypeCodeExtension.TEMPERATURE, kelvinName, linearConversion(aConversionToBaseFactor, aBaseOffset));
  }

}
