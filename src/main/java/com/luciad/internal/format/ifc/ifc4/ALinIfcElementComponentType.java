/*
 * Adds nothing to ALinIfcElementType beyond forcing concrete component types to implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcElementComponentType extends ALinIfcElementType {

  public ALinIfcElementComponentType() {
    super();
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
