/*
 * Carries only the inherited spatial-structure state; its one behavior is sending itself to the
 * visitor's facility method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcFacility}: a spatial structure element that adds no state of its own; buildings,
 * bridges, roads, railways and marine facilities extend it.
 */
public class TLinIfcFacility extends ALinIfcSpatialStructureElement {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFacility(this);
  }
}
