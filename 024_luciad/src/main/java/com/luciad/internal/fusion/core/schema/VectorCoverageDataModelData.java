/*
 * Typed view over a data object of the vector coverage data model type, exposing its single
 * declared property as a list of vector data model targets.
 */
package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.List;

/**
 * <p>Java class for vectorCoverageDataModel complex type.
 */
public class VectorCoverageDataModelData extends TLcdDataObject {

  /**
   * Taken by position as the first declared property, so its meaning depends on the model's
   * property order.
   */
  public static final TLcdDataProperty TARGETS = LtsDataModel.vectorCoverageDataModelType.getDeclaredProperties().get(0);

  public VectorCoverageDataModelData() {
    this(LtsDataModel.vectorCoverageDataModelType);
  }

  public VectorCoverageDataModelData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the targets property.
   */
  @SuppressWarnings("unchecked")
  public List<VectorDataModelData> getTargets() {
    // Unchecked cast: element types are not checked here.
    return (List<VectorDataModelData>) getValue(TARGETS);
  }

}
