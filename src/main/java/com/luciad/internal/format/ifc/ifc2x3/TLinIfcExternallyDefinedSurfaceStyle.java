/*
 * Lets an external reference serve as a surface style element select value; accept calls
 * visitIfcExternallyDefinedSurfaceStyle.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcExternallyDefinedSurfaceStyle extends ALinIfcExternalReference
    implements ILinIfcSurfaceStyleElementSelect {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcExternallyDefinedSurfaceStyle(this);
  }
}
