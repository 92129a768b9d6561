/*
 * Abstract building-element subtype with no own state; accept stays abstract.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcBuildingElementComponent extends ALinIfcBuildingElement {
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}
