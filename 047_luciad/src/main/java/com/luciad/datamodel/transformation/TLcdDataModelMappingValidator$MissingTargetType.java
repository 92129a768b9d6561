package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataType;

/**
 * Reported when a source type has no matching type in the target.
 */
public class TLcdDataModelMappingValidator$MissingTargetType extends TLcdDataModelMappingValidator$TransformationIssue {

  private TLcdDataType sourceType;

  public TLcdDataModelMappingValidator$MissingTargetType(TLcdDataType aSource) {
    sourceType = aSource;
  }

  @Override
  public String toString() {
    // Shows the type name only.
    return "No target type found for " + sourceType.getName();
  }

  /**
   * Returns the source type that has no matching type in the target.
   *
   * @return the source type that has no matching type in the target
   */
  public TLcdDataType getSourceType() {
    return sourceType;
  }
}
