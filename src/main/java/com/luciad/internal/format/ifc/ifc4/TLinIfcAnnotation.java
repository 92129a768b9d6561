/*
 * Annotation product that holds a set of spatial-structure containment relationships, stored by
 * reference without copying; accept dispatches to visitIfcAnnotation.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

public class TLinIfcAnnotation extends ALinIfcProduct {

  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;

  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure(Set<TLinIfcRelContainedInSpatialStructure> aContainedInStructure) {
    containedInStructure = aContainedInStructure;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAnnotation(this);
  }
}
