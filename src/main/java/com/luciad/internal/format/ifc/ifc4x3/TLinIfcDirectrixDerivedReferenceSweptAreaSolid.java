/*
 * Adds no fields to its fixed-reference swept solid parent; accept only selects a distinct visitor
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDirectrixDerivedReferenceSweptAreaSolid extends TLinIfcFixedReferenceSweptAreaSolid {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDirectrixDerivedReferenceSweptAreaSolid(this);
  }

}
