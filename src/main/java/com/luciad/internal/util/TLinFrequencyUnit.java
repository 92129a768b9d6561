package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

public class TLinFrequencyUnit extends TLinUnit {

  /** The unit of frequency in SI units. It is equal to one cycle per second. */
  public static final TLinFrequencyUnit HERTZ = new TLinFrequencyUnit("Hertz", "Hz", 1.0);

  /** Equal to 10^3 Hertz. */
  public static final TLinFrequencyUnit KILO_HERTZ = new TLinFrequencyUnit("Kilohertz", "kHz", 1000.0);

  /** Equal to 10^6 Hertz. */
  public static final TLinFrequencyUnit MEGA_HERTZ = new TLinFrequencyUnit("Megahertz", "MHz", 1000000.0);

  /** Equal to 10^9 Hertz. */
  public static final TLinFrequencyUnit GIGA_HERTZ = new TLinFrequencyUnit("Gigahertz", "GHz", 1000000000.0);


  /**
   * Listed from smallest to largest unit.
   */
  private static TLinFrequencyUnit[] frequencyUnits = new TLinFrequencyUnit[]{
      HERTZ,
      KILO_HERTZ,
      MEGA_HERTZ,
      GIGA_HERTZ
  };

  private TLinFrequencyUnit(String aUnitName, String aUnitShortName, double aToStandardFactor) {
    // The factor is the number of Hertz in one unit, with offset 0.0. Example: 1000.0 for kHz, so
    // 2.5 kHz is 2500 Hz.
    super(aUnitName, aUnitShortName, TLcdISO19103MeasureTypeCodeExtension.FREQUENCY, "Hertz",
          getLinearConversion(aToStandardFactor, 0.0));
  }

  /**
   * Returns all frequency units as an array.
   *
   * @return an array with all frequency units.
   */
  public static TLinFrequencyUnit[] getAllFrequencyUnits() {
    // Returns the internal array itself, so a caller writing into it changes what every later call
    // returns.
    return frequencyUnits;
  }

}
