/*
 * Stateless abstract surface layer; concrete subclasses must implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcBoundedSurface extends ALinIfcSurface
{
  public abstract void accept(ILcdModelVisitor visitor);
}
