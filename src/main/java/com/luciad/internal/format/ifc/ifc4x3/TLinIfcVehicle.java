/*
 * Transportation device that carries a vehicle predefined-type enum, which is null until set.
 * Accept dispatches to visitIfcVehicle.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVehicle}.
 */
public class TLinIfcVehicle extends ALinIfcTransportationDevice {

  private ELinIfcVehicleTypeEnum predefinedType;

  public ELinIfcVehicleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcVehicleTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVehicle(this);}

}
