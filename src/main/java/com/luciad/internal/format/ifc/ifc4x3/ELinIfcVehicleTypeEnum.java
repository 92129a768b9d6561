package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcVehicleTypeEnum; predefined types precede USERDEFINED and
 * NOTDEFINED.
 */
public enum ELinIfcVehicleTypeEnum {
  CARGO,
  ROLLINGSTOCK,
  VEHICLE,
  VEHICLEAIR,
  VEHICLEMARINE,
  VEHICLETRACKED,
  VEHICLEWHEELED,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
