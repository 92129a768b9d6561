/*
 * Adds no state to TLinIfcDistributionElementType; each concrete subclass must supply its own
 * accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcDistributionControlElementType extends TLinIfcDistributionElementType {

  public ALinIfcDistributionControlElementType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
