/*
 * Extends the coverage metadata wrapper with vector-specific settings: a maximum level, line and
 * area simplification factors, a linear interpolation flag, a scale-filter object and a coverage
 * data model. Primitive getters cast the stored boxed value and substitute 0, 0.0 or false when
 * nothing is set, while the two object getters return whatever is stored. Setters box primitives
 * to Integer, Double or Boolean, which keeps the matching casts in the getters valid.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSVectorCoverageMetadata extends TLinLTSCoverageMetadata {

  /**
   * Indices 0 to 5 bind in order to the declared properties of the vector coverage metadata type;
   * reordering that list would shift every constant.
   */
  public static final TLcdDataProperty MAX_LEVEL_PROPERTY = TLinLTSDataTypes.VectorCoverageMetadataType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty LINE_SIMPLIFICATION_FACTOR_PROPERTY = TLinLTSDataTypes.VectorCoverageMetadataType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty AREA_SIMPLIFICATION_FACTOR_PROPERTY = TLinLTSDataTypes.VectorCoverageMetadataType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty FORCE_LINEAR_INTERPOLATION_PROPERTY = TLinLTSDataTypes.VectorCoverageMetadataType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty FILTERS_BY_SCALE_PROPERTY = TLinLTSDataTypes.VectorCoverageMetadataType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty VECTOR_COVERAGE_DATA_MODEL_PROPERTY = TLinLTSDataTypes.VectorCoverageMetadataType.getDeclaredProperties().get(5);

  public TLinLTSVectorCoverageMetadata() {
    this(TLinLTSDataTypes.VectorCoverageMetadataType);
  }

  public TLinLTSVectorCoverageMetadata(TLcdDataType aType) {
    super(aType);
  }

  public int getMaxLevel() {
    Integer result = (Integer) getValue(MAX_LEVEL_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result;
    }
  }

  public void setMaxLevel(int aValue) {
    setValue(MAX_LEVEL_PROPERTY, aValue);
  }

  /**
   * An unset factor reads as 0.0, indistinguishable from an explicit 0.0.
   */
  public double getLineSimplificationFactor() {
    Double result = (Double) getValue(LINE_SIMPLIFICATION_FACTOR_PROPERTY);
    if (result == null) {
      return 0.0D;
    } else {
      return result;
    }
  }

  public void setLineSimplificationFactor(double aValue) {
    setValue(LINE_SIMPLIFICATION_FACTOR_PROPERTY, aValue);
  }

  public double getAreaSimplificationFactor() {
    Double result = (Double) getValue(AREA_SIMPLIFICATION_FACTOR_PROPERTY);
    if (result == null) {
      return 0.0D;
    } else {
      return result;
    }
  }

  public void setAreaSimplificationFactor(double aValue) {
    setValue(AREA_SIMPLIFICATION_FACTOR_PROPERTY, aValue);
  }

  /**
   * Returns false when unset, so the flag defaults to off.
   */
  public boolean getForceLinearInterpolation() {
    Boolean result = (Boolean) getValue(FORCE_LINEAR_INTERPOLATION_PROPERTY);
    if (result == null) {
      return false;
    } else {
      return result;
    }
  }

  public void setForceLinearInterpolation(boolean aValue) {
    setValue(FORCE_LINEAR_INTERPOLATION_PROPERTY, aValue);
  }

  public TLinLTSFiltersByScale getFiltersByScale() {
    return (TLinLTSFiltersByScale) getValue(FILTERS_BY_SCALE_PROPERTY);
  }

  public void setFiltersByScale(TLinLTSFiltersByScale aValue) {
    setValue(FILTERS_BY_SCALE_PROPERTY, aValue);
  }

  /**
   * Holds the wrapper whose list of vector data models is read through its own getter.
   */
  public TLinLTSVectorCoverageDataModel getVectorCoverageDataModel() {
    return (TLinLTSVectorCoverageDataModel) getValue(VECTOR_COVERAGE_DATA_MODEL_PROPERTY);
  }

  public void setVectorCoverageDataModel(TLinLTSVectorCoverageDataModel aValue) {
    setValue(VECTOR_COVERAGE_DATA_MODEL_PROPERTY, aValue);
  }

}
