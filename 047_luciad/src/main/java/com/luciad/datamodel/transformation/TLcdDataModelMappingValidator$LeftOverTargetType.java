package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataType;

/**
 * Reported when a target data type is not mapped from a source type.
 */
public class TLcdDataModelMappingValidator$LeftOverTargetType extends TLcdDataModelMappingValidator$TransformationIssue {

  private final TLcdDataType targetType;

  public TLcdDataModelMappingValidator$LeftOverTargetType(TLcdDataType aTargetType) {
    targetType = aTargetType;
  }

  public TLcdDataType getTargetType() {
    return targetType;
  }

  @Override
  public String toString() {
    // Shows the type name only, not the full type.
    return "No source type found for: " + targetType.getName();
  }
}
