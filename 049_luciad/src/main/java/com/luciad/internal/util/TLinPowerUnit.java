package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Units of power.
 */
public class TLinPowerUnit extends TLinUnit {

  private static final String standardName = "watt";

  /**
   * Watt is the standard unit, so its conversion is the identity.
   */
  public static final TLinPowerUnit WATT = new TLinPowerUnit("watt", "W", getLinearConversion(1, 0));
  public static final TLinPowerUnit DBM = new TLinPowerUnit("Decibel-milliwatt", "dBm", DecibelMilliwattConversion.instance);

  private static class DecibelMilliwattConversion implements Conversion {

    private static DecibelMilliwattConversion instance = new DecibelMilliwattConversion();

    /**
     * The values of Power levels measured in decibel (10 x log10) relative to a given power. Here the given power is 1 milliwatt.
     *
     * @param aValue the value in watt
     * @return the dBm value
     */
    @Override
    public double convertFrom(double aValue) {
      // Watt to dBm: 1 W is 1000 mW, giving 10 * log10(1000) = 30 dBm. Zero watt gives negative
      // infinity and negative input gives NaN.
      return 10.0 * logBase(10, aValue * 1000);
    }


    /**
     * Converts decibels (dBm) to watt (W).
     *
     * @param aValue the value in dBm
     * @return the W value
     */
    @Override
    public double convertTo(double aValue) {
      // Inverse of convertFrom: 30 dBm gives 10^3 / 1000 = 1 W.
      return Math.pow(10, (aValue / 10.0)) / 1000.0;
    }

    private double logBase(double aBase, double aNumber) {
      return Math.log(aNumber) / Math.log(aBase);
    }

  }

  private TLinPowerUnit(String aName, String aShortName, Conversion aToStandardConversion) {
    super(aName, aShortName, TLinMeasureTypeCode.POWER, standardName, aToStandardConversion);
  }

  /**
   * Get all predefined Power units
   */
  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        WATT,
        DBM
    };
  }

}
