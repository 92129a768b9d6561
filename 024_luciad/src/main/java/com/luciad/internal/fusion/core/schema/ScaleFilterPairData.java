package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for scaleFilterPair complex type.
 */
public class ScaleFilterPairData extends TLcdDataObject {

  /**
   * Index 0 is count and 1 is extent, matching scaleFilterPairType's declaration order.
   */
  public static final TLcdDataProperty COUNT = LtsDataModel.scaleFilterPairType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty EXTENT = LtsDataModel.scaleFilterPairType.getDeclaredProperties().get(1);

  public ScaleFilterPairData() {
    this(LtsDataModel.scaleFilterPairType);
  }

  public ScaleFilterPairData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the count property.
   */
  public int getCount() {
    // Stored as Integer; a missing count reads as 0, so absence and an explicit 0 look the same.
    Integer value = (Integer) getValue(COUNT);
    return value == null ? 0 : value;
  }

  /**
   * Sets the value of the count property.
   */
  public void setCount(int aValue) {
    setValue(COUNT, aValue);
  }

  /**
   * Gets the value of the extent property.
   */
  public com.luciad.ogc.b.b.i getExtent() {
    return (com.luciad.ogc.b.b.i) getValue(EXTENT);
  }

  /**
   * Sets the value of the extent property.
   */
  public void setExtent(com.luciad.ogc.b.b.i aValue) {
    setValue(EXTENT, aValue);
  }

}
