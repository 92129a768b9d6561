/*
 * Defines four frequency units as fixed shared instances, each tied to hertz as its base unit by a
 * multiplier, and hands them out together through one array.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Units of frequency
 */
public class FrequencyUnit extends MeasurementUnit {

  private final static String HERTZ_NAME = "Hertz";
  public final static FrequencyUnit HERTZ = new FrequencyUnit(HERTZ_NAME, "Hz", 1.0);
  public final static FrequencyUnit KILOHERTZ = new FrequencyUnit("Kilohertz", "kHz", 1000.0);
  public final static FrequencyUnit MEGAHERTZ = new FrequencyUnit("Megahertz", "MHz", 1000000.0);
  public final static FrequencyUnit GIGAHERTZ = new FrequencyUnit("Gigahertz", "GHz", 1000000000.0);

  private static FrequencyUnit ALL[] = {HERTZ, KILOHERTZ, MEGAHERTZ, GIGAHERTZ};

  private FrequencyUnit(String unitName, String symbol, double unitMultiplier) {
    // Every unit names hertz as its base and passes its multiplier with a zero offset, so
    // kilohertz uses 1000.0 and megahertz 1000000.0.
    super(unitName, symbol, TLcdISO19103MeasureTypeCodeExtension.FREQUENCY, HERTZ_NAME, linearConversion(unitMultiplier, 0));
  }

  public static FrequencyUnit[] getAll() {
    return ALL;
  }
}
