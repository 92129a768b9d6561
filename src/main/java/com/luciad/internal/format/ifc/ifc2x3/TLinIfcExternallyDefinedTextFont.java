/*
 * Lets an external reference serve as a text font select value; accept calls
 * visitIfcExternallyDefinedTextFont.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcExternallyDefinedTextFont extends ALinIfcExternalReference
    implements ILinIfcTextFontSelect {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcExternallyDefinedTextFont(this);
  }
}
