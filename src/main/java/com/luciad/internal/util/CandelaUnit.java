/*
 * Defines a single luminous-intensity unit, `CANDELA`, built with ratio 1 and offset 0.
 * `getAllUnits` returns a new one-element array holding it on each call.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class CandelaUnit extends MeasurementUnit {

  private static final String NAME = "Candela";

  /**
   * Candela
   */
  public static final CandelaUnit CANDELA = new CandelaUnit(NAME, "Cd", 1);

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{CANDELA};
  }

  private CandelaUnit(String aId, String aSymbol, double aRatio) {
    super(aId,
          aSymbol,
          TLcdISO19103MeasureTypeCodeExtension.LUMINOUS_INTENSITY,
          NAME,
          linearConversion(aRatio, 0));
  }
}
