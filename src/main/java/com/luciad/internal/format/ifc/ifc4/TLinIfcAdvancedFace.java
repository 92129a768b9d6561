/*
 * Face surface subtype that only redirects visitors to visitIfcAdvancedFace.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAdvancedFace extends TLinIfcFaceSurface {

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAdvancedFace(this);
  }
}
