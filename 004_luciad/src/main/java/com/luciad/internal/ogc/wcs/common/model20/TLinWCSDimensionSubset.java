/*
 * Data object for the abstract DimensionSubsetType, holding the Dimension string that slice and
 * trim objects share.
 */
package com.luciad.internal.ogc.wcs.common.model20;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinWCSDimensionSubset extends TLcdDataObject {

  public static final TLcdDataProperty DIMENSION_PROPERTY = TLinWCSDataTypes.DimensionSubsetType.getDeclaredProperties().get(0);

  public TLinWCSDimensionSubset() {
    this(TLinWCSDataTypes.DimensionSubsetType);
  }

  /**
   * Subclasses pass their own type here, such as DimensionSliceType, so a single object carries
   * the subtype's properties as well as Dimension.
   */
  public TLinWCSDimensionSubset(TLcdDataType aType) {
    super(aType);
  }

  public String getDimension() {
    return (String) getValue(DIMENSION_PROPERTY);
  }

  public void setDimension(String aValue) {
    setValue(DIMENSION_PROPERTY, aValue);
  }
}
