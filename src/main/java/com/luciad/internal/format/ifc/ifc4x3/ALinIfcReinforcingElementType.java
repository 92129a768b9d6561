/*
 * Abstract type node that adds no state, so each concrete subclass must supply accept for visitor
 * dispatch.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcReinforcingElementType</code>
 */
public abstract class ALinIfcReinforcingElementType
    extends ALinIfcElementComponentType {

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}
