/*
 * Stateless abstract layer over ALinIfcRepresentationItem; concrete geometric items must implement
 * accept themselves.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcGeometricRepresentationItem extends ALinIfcRepresentationItem {

  public ALinIfcGeometricRepresentationItem() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
