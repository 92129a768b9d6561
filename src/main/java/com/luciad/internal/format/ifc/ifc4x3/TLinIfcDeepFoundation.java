/*
 * A built element with no extra data; only its visitor callback differs.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcDeepFoundation extends TLinIfcBuiltElement {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDeepFoundation(this);
  }

}
