package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for vectorAssetPart complex type.
 */
public class VectorAssetPartData extends AssetPartData {

  /**
   * Index 0 of vectorAssetPartType's declared properties.
   */
  public static final TLcdDataProperty COUNT = LtsDataModel.vectorAssetPartType.getDeclaredProperties().get(0);

  public VectorAssetPartData() {
    this(LtsDataModel.vectorAssetPartType);
  }

  public VectorAssetPartData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the count property.
   */
  public int getCount() {
    Integer value = (Integer) getValue(COUNT);
    // Stored as Integer; a missing count reads as 0, the same as a stored 0.
    return value == null ? 0 : value;
  }

  /**
   * Sets the value of the count property.
   */
  public void setCount(int aValue) {
    setValue(COUNT, aValue);
  }

}
