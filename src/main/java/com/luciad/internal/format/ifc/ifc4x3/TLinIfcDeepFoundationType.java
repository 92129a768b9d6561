/*
 * A built element type with no extra data; accept selects its own visitor callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDeepFoundationType extends TLinIfcBuiltElementType {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDeepFoundationType(this);
  }

}
