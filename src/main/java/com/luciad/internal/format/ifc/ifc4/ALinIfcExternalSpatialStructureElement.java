/*
 * Adds no fields to ALinIfcSpatialElement; it only requires concrete subclasses to implement
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcExternalSpatialStructureElement extends ALinIfcSpatialElement {

  public ALinIfcExternalSpatialStructureElement() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
