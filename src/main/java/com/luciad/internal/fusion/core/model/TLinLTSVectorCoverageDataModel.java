/*
 * Wraps a generic data object whose single property holds a list of vector data models, exposed
 * only through a getter.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

public class TLinLTSVectorCoverageDataModel extends TLcdDataObject {

  public static final TLcdDataProperty VECTOR_DATA_MODEL_PROPERTY = TLinLTSDataTypes.VectorCoverageDataModelType.getDeclaredProperties().get(0);

  public TLinLTSVectorCoverageDataModel() {
    this(TLinLTSDataTypes.VectorCoverageDataModelType);
  }

  public TLinLTSVectorCoverageDataModel(TLcdDataType aType) {
    super(aType);
  }

  /**
   * The cast to a typed list is unchecked; an element of another type fails only when it is used
   * as a vector data model.
   */
  public List<TLinLTSVectorDataModel> getVectorDataModel() {
    return (List<TLinLTSVectorDataModel>) getValue(VECTOR_DATA_MODEL_PROPERTY);
  }

}
