/*
 * Marks an element type as a distribution element type and adds only visitor dispatch.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * IfcDistributionElementType
 */

public class TLinIfcDistributionElementType extends ALinIfcElementType {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionElementType(this);
  }

}
