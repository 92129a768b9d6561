/*
 * Adds no fields to ALinIfcReinforcingElement; its one override sends visitors to
 * visitIfcTendonAnchor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcTendonAnchor extends ALinIfcReinforcingElement {

  public TLinIfcTendonAnchor() {
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTendonAnchor(this);
  }
}
