/*
 * Defines eight pressure units, each a linearConversion with a factor and offset zero against the
 * pascal, and exposes them through one shared array.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Units of pressure, with their conversion factors to Pascal.
 */
public class PressureUnit extends MeasurementUnit {

  private static final String pascalName = "Pascal";

  /**
   * Factors convert to pascal: BAR at 1e5 maps one bar to 100000 Pa.
   */
  public static final PressureUnit PASCAL = new PressureUnit(pascalName, "Pa", 1);
  public static final PressureUnit BAR = new PressureUnit("bar", "bar", 1e5);
  public static final PressureUnit MILLIBAR = new PressureUnit("millibar","mbar", 100d);
  public static final PressureUnit STANDARD_ATMOSPHERE = new PressureUnit(
      "standard atmosphere", "atm", 101325);
  public static final PressureUnit POUND_PER_SQUARE_INCH = new PressureUnit(
      "pound per sqare inch", "psi", 6.895E3);
  public static final PressureUnit MILLIPASCAL = new PressureUnit("milliPascal", "mPa", 1e-3);
  public static final PressureUnit HECTOPASCAL = new PressureUnit("hectoPascal", "hPa", 100d);
  public static final PressureUnit TORR = new PressureUnit("torr", "torr", 133.3);


  public static PressureUnit[] getUnits() {
    return units;
  }

  /**
   * Declared after the constants, since static initializers run in textual order; getUnits returns
   * this same array, not a copy.
   */
  private static PressureUnit[]  units = {PressureUnit.PASCAL, PressureUnit.BAR, PressureUnit.MILLIBAR,
    PressureUnit.STANDARD_ATMOSPHERE, PressureUnit.POUND_PER_SQUARE_INCH,
    PressureUnit.MILLIPASCAL, PressureUnit.HECTOPASCAL, PressureUnit.TORR};

  /**
   * Private, so these eight constants are the only instances.
   */
  private  PressureUnit(String name, String symbol, double factor) {
    super(name, symbol, TLcdISO19103MeasureTypeCodeExtension.PRESSURE, pascalName, linearConversion(factor,0));
  }

}
