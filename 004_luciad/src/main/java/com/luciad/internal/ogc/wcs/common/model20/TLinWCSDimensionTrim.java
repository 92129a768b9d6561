/*
 * Dimension subset bounded by a low and a high value, each stored as a string and each of which
 * may be absent.
 */
package com.luciad.internal.ogc.wcs.common.model20;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWCSDimensionTrim extends TLinWCSDimensionSubset {

  /**
   * These indices follow the addProperty order for DimensionTrimType, with TrimLow first and
   * TrimHigh second. The inherited Dimension property is not counted, so reordering those calls
   * would swap the two constants.
   */
  public static final TLcdDataProperty TRIM_LOW_PROPERTY = TLinWCSDataTypes.DimensionTrimType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty TRIM_HIGH_PROPERTY = TLinWCSDataTypes.DimensionTrimType.getDeclaredProperties().get(1);

  public TLinWCSDimensionTrim() {
    this(TLinWCSDataTypes.DimensionTrimType);
  }

  public TLinWCSDimensionTrim(TLcdDataType aType) {
    super(aType);
  }

  public String getTrimLow() {
    return (String) getValue(TRIM_LOW_PROPERTY);
  }

  public void setTrimLow(String aValue) {
    setValue(TRIM_LOW_PROPERTY, aValue);
  }

  public String getTrimHigh() {
    return (String) getValue(TRIM_HIGH_PROPERTY);
  }

  public void setTrimHigh(String aValue) {
    setValue(TRIM_HIGH_PROPERTY, aValue);
  }
}
