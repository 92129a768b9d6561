/*
 * Defines the frequency units, each built through the private constructor as a linear conversion
 * to hertz with a zero offset. The four constants share the standard unit name and the frequency
 * measure type, and getAllFrequencyUnits hands out one shared array listing them in ascending
 * order.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * <p>Represents units for measures of type frequency.</p>
 */
public class TLinFrequencyUnit extends TLinUnit {

  /**
   * HERTZ reuses this name, so the unit whose factor is 1.0 is the standard unit itself.
   */
  private static final String standardUnitName = "Hertz";
  public static final TLinFrequencyUnit HERTZ = new TLinFrequencyUnit(standardUnitName, "Hz", 1.0);
  public static final TLinFrequencyUnit KILO_HERTZ = new TLinFrequencyUnit("Kilohertz", "kHz", 1000.0);
  /**
   * The factor counts hertz per unit: one megahertz is 1000000 hertz.
   */
  public static final TLinFrequencyUnit MEGA_HERTZ = new TLinFrequencyUnit("Megahertz", "MHz", 1000000.0);
  public static final TLinFrequencyUnit GIGA_HERTZ = new TLinFrequencyUnit("Gigahertz", "GHz", 1000000000.0);
  private static TLinFrequencyUnit[] frequencyUnits = {HERTZ, KILO_HERTZ, MEGA_HERTZ, GIGA_HERTZ};

  private TLinFrequencyUnit(String aUnitName, String aUnitShortName, double aToStandardFactor) {
    super(aUnitName, aUnitShortName, TLcdISO19103MeasureTypeCodeExtension.FREQUENCY, standardUnitName, getLinearConversion(aToStandardFactor, 0.0));
  }

  public static TLinFrequencyUnit[] getAllFrequencyUnits() {
    // Returns the stored array itself, so writing into it changes what later callers get.
    return frequencyUnits;
  }
}
