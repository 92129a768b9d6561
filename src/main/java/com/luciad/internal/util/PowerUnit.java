/*
 * Declares the watt and decibel-milliwatt power units, both measured against the watt as standard,
 * the first by linearConversion(1, 0) and the second by the logarithmic DecibelScale.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Units of power.
 */
public class PowerUnit extends  MeasurementUnit  {

  private static final String wattName = "watt";

  public static final PowerUnit WATT = new PowerUnit(wattName, "W", linearConversion(1,0));
  public static final PowerUnit DECIBEL_MILLIWATT = new PowerUnit("Decibel-milliwatt","dBm", DecibelScale.INSTANCE);

  private PowerUnit(String name, String symbol, UnitConversion converter){
    super(name, symbol, QuantityKind.POWER, wattName, converter);
  }

  /**
   * Builds a new array on each call.
   */
  public static ILcdISO19103UnitOfMeasure[] getUnits() {
    return new ILcdISO19103UnitOfMeasure[]{WATT, DECIBEL_MILLIWATT};
  }
}
