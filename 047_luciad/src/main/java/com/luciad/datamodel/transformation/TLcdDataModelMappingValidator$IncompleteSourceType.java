package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Reported when one or more elements of a source data type are not mapped to a target type.
 */
public class TLcdDataModelMappingValidator$IncompleteSourceType extends TLcdDataModelMappingValidator$TransformationIssue {

  private TLcdDataType sourceType;
  private TLcdDataType targetType;
  private List<TLcdDataProperty> unmappedProperties;
  private List<TLcdDataProperty> targetProperties;

  public TLcdDataModelMappingValidator$IncompleteSourceType(TLcdDataType aSource, TLcdDataType aTarget) {
    sourceType = aSource;
    targetType = aTarget;
    unmappedProperties = new ArrayList<TLcdDataProperty>();
    // A copy of the target's properties, so removing entries here does not change the target type.
    targetProperties = new ArrayList<TLcdDataProperty>(aTarget.getProperties());
  }

  @Override
  public String toString() {
    StringBuilder warning = new StringBuilder();
    // Example output: "Type A has unmapped properties: [x, y]. Target type B has properties: [z]."
    // Properties are shown by name only.
    warning.append("Type " + sourceType + " has unmapped properties: [");
    appendJoined(unmappedProperties, warning);
    warning.append("]. Target type ");
    warning.append(targetType);
    warning.append(" has properties: [");
    appendJoined(targetProperties, warning);
    warning.append("].");
    return warning.toString();
  }

  /**
   * Returns the source type for which not all elements have been mapped.
   *
   * @return the source type for which not all elements have been mapped
   */
  public TLcdDataType getSourceType() {
    return sourceType;
  }

  /**
   * Returns the target type to which the source type was mapped.
   *
   * @return the target type to which the source type was mapped
   */
  public TLcdDataType getTargetType() {
    return targetType;
  }

  /**
   * Returns a list of source properties that have not been mapped.
   *
   * @return a list of source properties that have not been mapped
   */
  public List<TLcdDataProperty> getUnmappedProperties() {
    // Returns the live list; the validator adds to it directly.
    return unmappedProperties;
  }

  /**
   * Returns the list of target properties which have no source property mapped to it.
   *
   * @return the list of target properties which have no source property mapped to it
   */
  public List<TLcdDataProperty> getTargetProperties() {
    // Returns the live list; the validator removes filled properties from it.
    return targetProperties;
  }
}
