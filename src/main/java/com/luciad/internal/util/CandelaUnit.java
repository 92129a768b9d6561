package com.luciad.internal.util;

import com.luciad.util.iso19103.ExtendedMeasureType;
import com.luciad.util.iso19103.Unit;

public class CandelaUnit extends MeasurementUnit {

  private static final String NAME = "Candela";

  /**
   * Candela
   */
  public static final CandelaUnit CANDELA = new CandelaUnit(NAME, "Cd", 1);

  /**
   * A new array is returned on each call, so changing it has no effect here.
   */
  public static Unit[] getAllUnits() {
    return new Unit[]{CANDELA};
  }

  private CandelaUnit(String aId, String aSymbol, double aRatio) {
    super(aId,
          aSymbol,
          ExtendedMeasureType.LUMINOUS_INTENSITY,
          NAME,
          linearConversion(aRatio, 0));
  }
}
