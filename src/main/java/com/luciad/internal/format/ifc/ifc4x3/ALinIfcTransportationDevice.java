package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTransportationDevice has no explicit attributes
 */
public abstract class ALinIfcTransportationDevice extends ALinIfcElement {

  /**
   * Abstract so each concrete device type dispatches to the visitor itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
