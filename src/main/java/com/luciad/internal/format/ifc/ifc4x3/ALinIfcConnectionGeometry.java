/*
 * Stateless abstract root for connection geometry entities; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcConnectionGeometry extends ALinIfc
{
  public abstract void accept(ILcdModelVisitor visitor);
}
