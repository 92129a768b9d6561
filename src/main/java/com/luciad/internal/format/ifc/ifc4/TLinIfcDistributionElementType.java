/*
 * Adds nothing to ALinIfcElementType except routing accept to visitIfcDistributionElementType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDistributionElementType extends ALinIfcElementType {

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcDistributionElementType(this);
  }
}
