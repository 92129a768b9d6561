package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTransportationDeviceType has no explicit attributes
 */
public abstract class ALinIfcTransportationDeviceType extends ALinIfcElementType {


  /**
   * Abstract so each concrete device type dispatches to the visitor itself.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
