package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataProperty;

/**
 * Reported when a source property is mapped to a target property with a type that is not compatible with its own type.
 */
public class TLcdDataModelMappingValidator$IncompatibleType extends TLcdDataModelMappingValidator$TransformationIssue {

  private final TLcdDataProperty targetProperty;
  private final TLcdDataProperty sourceProperty;

  public TLcdDataModelMappingValidator$IncompatibleType(TLcdDataProperty aSource, TLcdDataProperty aTarget) {
    sourceProperty = aSource;
    targetProperty = aTarget;
  }

  @Override
  public String toString() {
    // Prints the property, then its type, then the type of the target property.
    return "Can't map the type of property " + sourceProperty + " (" + sourceProperty.getType() + ") to " + targetProperty.getType();
  }

  /**
   * Returns the target property that is incompatible with the source type of the given source property.
   *
   * @return the target property that is incompatible with the source type of the given source property
   */
  public TLcdDataProperty getTargetProperty() {
    return targetProperty;
  }

  /**
   * Returns the source property with the incompatible type as its target property.
   *
   * @return the source property with the incompatible type as its target property
   */
  public TLcdDataProperty getSourceProperty() {
    return sourceProperty;
  }
}
