/*
 * Five constants, ending with USERDEFINED then NOTDEFINED; ordinals follow this order.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcAirTerminalBoxTypeEnum {
  CONSTANTFLOW, VARIABLEFLOWPRESSUREDEPENDANT, VARIABLEFLOWPRESSUREINDEPENDANT, USERDEFINED, NOTDEFINED
}
