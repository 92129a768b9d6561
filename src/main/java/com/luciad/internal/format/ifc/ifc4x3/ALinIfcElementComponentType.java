/*
 * Abstract element-type subtype with no fields of its own; concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcElementComponentType
    extends ALinIfcElementType {

  public ALinIfcElementComponentType() {
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
