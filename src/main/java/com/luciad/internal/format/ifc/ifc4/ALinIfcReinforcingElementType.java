/*
 * Stateless abstract element component type; concrete reinforcing types implement accept.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcReinforcingElementType extends ALinIfcElementComponentType {

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
