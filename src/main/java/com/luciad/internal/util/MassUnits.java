package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

/**
 * Units of mass are units describing a measure of the amount of matter within a body.
 *
 */
public class MassUnits extends MeasurementUnit {

  private static final String KILOGRAM_NAME = "Kilogram";

  /**
   * Kilogram is the base unit with factor 1. Gram uses 1e-3, so GRAM.toBaseUnit(500) = 0.5.
   */
  public static final MassUnits KILOGRAM = new MassUnits(KILOGRAM_NAME, "kg", 1);
  public static final MassUnits GRAM = new MassUnits("Gram", "g", 1e-3);

  private static MassUnits[] ALL_UNITS = new MassUnits[]{KILOGRAM, GRAM};

  public MassUnits(String name, String symbol, double toStandard) {
    super(name,
          symbol,
          TLcdISO19103MeasureTypeCode.WEIGHT,
          KILOGRAM_NAME,
          linearConversion(toStandard, 0)
    );
  }

  /**
   * Returns all Mass units.
   */
  public static MassUnits[] getAll() {
    // Returns the shared array itself, not a copy. UnitOfMeasureRegistry registers its contents.
    return ALL_UNITS;
  }
}
