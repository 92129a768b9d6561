/*
 * Lets an external reference serve as a fill style select value; accept calls
 * visitIfcExternallyDefinedHatchStyle.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcExternallyDefinedHatchStyle extends ALinIfcExternalReference
    implements ILinIfcFillStyleSelect {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcExternallyDefinedHatchStyle(this);
  }
}
