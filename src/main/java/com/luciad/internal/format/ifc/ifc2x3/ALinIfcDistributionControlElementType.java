/*
 * Abstract distribution-element-type subtype with no own state; accept stays abstract.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcDistributionControlElementType extends TLinIfcDistributionElementType {
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
