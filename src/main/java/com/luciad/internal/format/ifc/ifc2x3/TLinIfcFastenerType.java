/*
 * Adds no fields to its component type base; accept calls visitIfcFastenerType.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFastenerType extends ALinIfcElementComponentType {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFastenerType(this);
  }
}
