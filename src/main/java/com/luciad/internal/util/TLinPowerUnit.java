/*
 * Defines power units measured against watt: watt itself, built by getLinearConversion(1, 0), and
 * dBm, which uses a logarithmic converter.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class TLinPowerUnit extends TLinUnit {

  public static final TLinPowerUnit WATT = new TLinPowerUnit("watt", "W", TLinUnit.getLinearConversion(1, 0));
  public static final TLinPowerUnit DBM = new TLinPowerUnit("Decibel-milliwatt",
                                                              "dBm",
                                                              DecibelConverter.INSTANCE);

  private TLinPowerUnit(String aName, String aShortName, TLinUnit.Conversion aToStandardConversion)
  {
    super(aName, aShortName, TLinMeasureTypeCode.POWER, "watt", aToStandardConversion);
  }

  public static ILcdISO19103UnitOfMeasure[] getAllUnits()
  {
    return new ILcdISO19103UnitOfMeasure[]{WATT, DBM};
  }

  private static class DecibelConverter implements TLinUnit.Conversion {

    private static DecibelConverter INSTANCE = new DecibelConverter();

    @Override
    public double convertFrom(double aValue) {
      // Returns 10 times the base-10 log of the value times 1000; e.g. 1 gives log10(1000) = 3, so
      // 30, while 0 gives negative infinity and negatives give NaN.
      return logBase(10, aValue * 1000) * 10;
    }

    @Override
    public double convertTo(double aValue) {
      // Inverse of convertFrom: 30 gives 10^3 / 1000 = 1.
      return Math.pow(10, aValue / 10) / 1000;
    }

    private double logBase(double base, double aNumber) {
      return Math.log(aNumber) / Math.log(base);
    }
  }

}
