/*
 * Abstract curve base with no fields; it implements the geometric-set select interface.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcCurve extends ALinIfcGeometricRepresentationItem implements ILinIfcGeometricSetSelect {

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
