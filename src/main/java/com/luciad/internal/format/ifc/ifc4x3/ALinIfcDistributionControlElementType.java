/*
 * Stateless subtype that re-declares accept as abstract, so each concrete subclass must supply its
 * own dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcDistributionControlElementType extends TLinIfcDistributionElementType
{
  public abstract void accept(ILcdModelVisitor visitor);
}
