/*
 * Abstract element-type subtype with no fields; concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcBuildingElementType extends ALinIfcElementType {

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
