/*
 * Type object for vehicles that shares ELinIfcVehicleTypeEnum with TLinIfcVehicle. Accept sends
 * visitors to visitIfcVehicleType instead of the parent's method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVehicleType}.
 */
public class TLinIfcVehicleType extends ALinIfcTransportationDeviceType {

  private ELinIfcVehicleTypeEnum predefinedType;

  public ELinIfcVehicleTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcVehicleTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVehicleType(this);}

}
