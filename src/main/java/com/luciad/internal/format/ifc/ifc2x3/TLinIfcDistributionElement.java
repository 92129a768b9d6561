/*
 * Marks an element as a distribution element and adds only visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDistributionElement
 */

public class TLinIfcDistributionElement extends ALinIfcElement {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionElement(this);
  }

}
