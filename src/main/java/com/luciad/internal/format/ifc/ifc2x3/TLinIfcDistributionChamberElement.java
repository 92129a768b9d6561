/*
 * Marks a distribution flow element as a chamber element and adds only visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDistributionChamberElement
 */

public class TLinIfcDistributionChamberElement extends TLinIfcDistributionFlowElement {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionChamberElement(this);
  }

}
