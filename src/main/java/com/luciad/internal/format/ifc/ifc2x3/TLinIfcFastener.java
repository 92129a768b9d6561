/*
 * Adds no fields to its element component base; accept calls visitIfcFastener.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFastener extends ALinIfcElementComponent {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFastener(this);
  }
}
