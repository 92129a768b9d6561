/*
 * Abstract element-type subtype adding no fields; subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcBuildingElementType extends ALinIfcElementType {
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
