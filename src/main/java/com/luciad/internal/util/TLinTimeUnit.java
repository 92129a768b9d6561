package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

public class TLinTimeUnit extends TLinUnit {

  private static final String secondName = "Second";

  public static final TLinTimeUnit SEC = new TLinTimeUnit(secondName, "s", 1d);
  /**
   * Minutes convert to seconds as value * 60; convertFrom divides, so 120 s gives 2 min.
   */
  public static final TLinTimeUnit MIN = new TLinTimeUnit("Minute", "min", 60d);

  /**
   * Returns all instances of TLinTimeUnit as an array
   * @return all instances of TLinTimeUnit as an array
   */
  public static TLinTimeUnit[] getAllUnits() {
    return allUnits;
  }

  /**
   * This must follow SEC and MIN, because static fields initialize in textual order.
   */
  private static TLinTimeUnit[] allUnits = {
      SEC,
      MIN
  };

  private TLinTimeUnit(String aName, String aShortName, double aFactor) {
    super(aName, aShortName, TLcdISO19103MeasureTypeCode.TIME, secondName, getLinearConversion(aFactor, 0));
  }
}
