/*
 * Abstract element subtype with no fields; concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcBuildingElement extends ALinIfcElement {

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
