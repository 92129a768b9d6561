/*
 * Extends the asset metadata wrapper with one property, a vector data model. It is read by casting
 * getValue and written with setValue, and the no-arg constructor binds the object to the vector
 * asset metadata type.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSVectorAssetMetadata extends TLinLTSAssetMetadata {

  public static final TLcdDataProperty VECTOR_DATA_MODEL_PROPERTY = TLinLTSDataTypes.VectorAssetMetadataType.getDeclaredProperties().get(0);

  public TLinLTSVectorAssetMetadata() {
    this(TLinLTSDataTypes.VectorAssetMetadataType);
  }

  public TLinLTSVectorAssetMetadata(TLcdDataType aType) {
    super(aType);
  }

  public TLinLTSVectorDataModel getVectorDataModel() {
    return (TLinLTSVectorDataModel) getValue(VECTOR_DATA_MODEL_PROPERTY);
  }

  public void setVectorDataModel(TLinLTSVectorDataModel aValue) {
    setValue(VECTOR_DATA_MODEL_PROPERTY, aValue);
  }

}
