package com.luciad.internal.util;

import com.luciad.util.iso19103.Unit;

/**
 * Units of power.
 */
public class PowerUnit extends  MeasurementUnit  {

  private static final String wattName = "watt";

  /**
   * Watt is the standard unit, converted with factor 1 and no offset. dBm is logarithmic and goes
   * through DecibelScale.
   */
  public static final PowerUnit WATT = new PowerUnit(wattName, "W", linearConversion(1,0));
  public static final PowerUnit DECIBEL_MILLIWATT = new PowerUnit("Decibel-milliwatt","dBm", DecibelScale.INSTANCE);

  private PowerUnit(String name, String symbol, UnitConversion converter){
    super(name, symbol, QuantityKind.POWER, wattName, converter);
  }

  public static Unit[] getUnits() {
    // A new array is returned on each call.
    return new Unit[]{WATT, DECIBEL_MILLIWATT};
  }
}
