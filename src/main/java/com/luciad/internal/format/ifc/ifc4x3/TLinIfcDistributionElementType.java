/*
 * An element type with no added fields; accept only selects the distribution-element-type
 * callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDistributionElementType extends ALinIfcElementType {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDistributionElementType(this);
  }

}
