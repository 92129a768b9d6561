/*
 * Keeps a reference to a set of spatial-structure containment relationships and dispatches
 * visitors to their annotation callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

/**
 * <p>
 * Corresponds to the IFC entity IfcAnnotation.
 * </p>
 */
public class TLinIfcAnnotation extends ALinIfcProduct {

  /**
   * The setter keeps the caller's Set reference as is, so later changes to that set show through
   * the getter; null until set.
   */
  private Set<TLinIfcRelContainedInSpatialStructure> containedInStructure;

  public Set<TLinIfcRelContainedInSpatialStructure> getContainedInStructure() {
    return containedInStructure;
  }

  public void setContainedInStructure(Set<TLinIfcRelContainedInSpatialStructure> containedInStructure) {
    this.containedInStructure = containedInStructure;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcAnnotation(this);
  }
}
