package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Defines the enumeration of IfcUnitaryEquipmentTypeEnum; predefined types precede USERDEFINED and
 * NOTDEFINED.
 */
public enum ELinIfcUnitaryEquipmentTypeEnum {
  AIRCONDITIONINGUNIT,
  AIRHANDLER,
  DEHUMIDIFIER,
  ROOFTOPUNIT,
  SPLITSYSTEM,
  /**
   * User-defined type.
   */
  USERDEFINED,
  /**
   * Predefined type is not defined for this product.
   */
  NOTDEFINED
}
