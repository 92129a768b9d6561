/*
 * Abstract geometric item with no state, also usable as a geometric-set select.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcCurve extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect {
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
