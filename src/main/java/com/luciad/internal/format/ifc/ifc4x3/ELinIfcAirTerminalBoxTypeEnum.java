package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Definition from IFC4x3: EXPRESS ENUMERATION IfcAirTerminalBoxTypeEnum
 * Enumerated values:
 * CONSTANTFLOW, VARIABLEFLOWPRESSUREDEPENDANT, VARIABLEFLOWPRESSUREINDEPENDANT, USERDEFINED, NOTDEFINED
 */
public enum ELinIfcAirTerminalBoxTypeEnum {
  /**
   * The spelling "DEPENDANT" follows the schema's value names and must stay for lookups to match.
   */
  CONSTANTFLOW,
  VARIABLEFLOWPRESSUREDEPENDANT,
  VARIABLEFLOWPRESSUREINDEPENDANT,
  USERDEFINED,
  NOTDEFINED
}
