package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for vectorAssetMetadata complex type.
 */
public class VectorAssetMetadataData extends AssetMetadataData {

  /**
   * The target is a single VectorDataModelData; VectorCoverageDataModelData holds a list of them
   * instead.
   */
  public static final TLcdDataProperty TARGET = LtsDataModel.vectorAssetMetadataType.getDeclaredProperties().get(0);

  public VectorAssetMetadataData() {
    this(LtsDataModel.vectorAssetMetadataType);
  }

  public VectorAssetMetadataData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the target property.
   */
  public VectorDataModelData getTarget() {
    return (VectorDataModelData) getValue(TARGET);
  }

  /**
   * Sets the value of the target property.
   */
  public void setTarget(VectorDataModelData aValue) {
    setValue(TARGET, aValue);
  }

}
