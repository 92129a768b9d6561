/*
 * Defines fixed pressure units that all use Pascal as the standard unit, each built from one
 * factor turned into a linear conversion with zero offset.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Units of pressure.
 */
public class TLinPressureUnit extends TLinUnit {

  private static final String standardName = "Pascal";

  public static final TLinPressureUnit PASCAL = new TLinPressureUnit("Pascal", "Pa", 1);
  public static final TLinPressureUnit BAR = new TLinPressureUnit("bar", "bar", 1e5);
  /**
   * Factors are relative to Pascal; millibar and hectoPascal both use 100, so they describe the
   * same size of unit.
   */
  public static final TLinPressureUnit mBAR = new TLinPressureUnit("millibar", "mbar", 100);
  public static final TLinPressureUnit ATM = new TLinPressureUnit("standard atmosphere", "atm", 101325);
  public static final TLinPressureUnit PSI = new TLinPressureUnit("pound per sqare inch", "psi", 6895);
  public static final TLinPressureUnit MPA = new TLinPressureUnit("milliPascal", "mPa", 1e-3);
  public static final TLinPressureUnit HPA = new TLinPressureUnit("hectoPascal", "hPa", 100);
  public static final TLinPressureUnit TORR = new TLinPressureUnit("torr", "torr", 133.3);

  public static TLinPressureUnit[] getAllUnits() {
    return allUnits;
  }

  /**
   * Must stay below the unit constants, since static fields initialize in source order and an
   * earlier array would hold nulls. getAllUnits returns this same array.
   */
  private static TLinPressureUnit[] allUnits = new TLinPressureUnit[] {PASCAL, BAR, mBAR, ATM, PSI, MPA, HPA, TORR};

  private TLinPressureUnit(String aUnitName, String aUnitShortName, double aToStandardFactor) {
    super(aUnitName, aUnitShortName, TLcdISO19103MeasureTypeCodeExtension.PRESSURE, standardName, getLinearConversion(aToStandardFactor, 0));
  }
}
