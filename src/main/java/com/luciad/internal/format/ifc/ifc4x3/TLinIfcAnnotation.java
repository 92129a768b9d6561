/*
 * Product subtype that carries an annotation type enum and a set of spatial-containment
 * relationship objects, and dispatches to visitIfcAnnotation.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcAnnotation extends ALinIfcProduct {

  public TLinIfcAnnotation(){
    }


  private ELinIfcAnnotationTypeEnum predefinedType;
  /**
   * Null until set. The setter keeps the caller's set itself, so later changes to that set show
   * through the getter.
   */
  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;

  public ELinIfcAnnotationTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAnnotationTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure(Set<TLinIfcRelContainedInSpatialStructure> containedInStructure) {
    this.containedInStructure = containedInStructure;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAnnotation(this);
  }
}
