package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcPumpTypeEnum {
  /**
   * Keep alphabetical order before USERDEFINED and NOTDEFINED, since ordinal() depends on
   * position.
   */
  CIRCULATOR,
  ENDSUCTION,
  SPLITCASE,
  SUBMERSIBLEPUMP,
  SUMPPUMP,
  VERTICALINLINE,
  VERTICALTURBINE,
  USERDEFINED,
  NOTDEFINED
}
