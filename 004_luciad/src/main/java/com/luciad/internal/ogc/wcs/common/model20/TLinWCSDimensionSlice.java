/*
 * Dimension subset whose extra value is a single slice point, kept as an unparsed string next to
 * the inherited dimension name.
 */
package com.luciad.internal.ogc.wcs.common.model20;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWCSDimensionSlice extends TLinWCSDimensionSubset {

  /**
   * Index 0 counts only DimensionSliceType's own properties, not the Dimension property inherited
   * from DimensionSubsetType.
   */
  public static final TLcdDataProperty SLICE_POINT_PROPERTY = TLinWCSDataTypes.DimensionSliceType.getDeclaredProperties().get(0);

  public TLinWCSDimensionSlice() {
    this(TLinWCSDataTypes.DimensionSliceType);
  }

  public TLinWCSDimensionSlice(TLcdDataType aType) {
    super(aType);
  }

  public String getSlicePoint() {
    return (String) getValue(SLICE_POINT_PROPERTY);
  }

  public void setSlicePoint(String aValue) {
    setValue(SLICE_POINT_PROPERTY, aValue);
  }
}
