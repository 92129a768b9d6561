/*
 * Air terminal box flow kinds, closed by USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcAirTerminalBoxTypeEnum {
  CONSTANTFLOW,
  VARIABLEFLOWPRESSUREDEPENDANT,
  VARIABLEFLOWPRESSUREINDEPENDANT,
  USERDEFINED,
  NOTDEFINED,
}
