/*
 * Four constants ending in NOTDEFINED; there is no USERDEFINED value here.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcFlowDirectionEnum {
  SOURCE,
  SINK,
  SOURCEANDSINK,
  NOTDEFINED
}
