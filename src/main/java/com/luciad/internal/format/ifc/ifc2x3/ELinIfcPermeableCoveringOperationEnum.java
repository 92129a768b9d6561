/*
 * Five constants: GRILL, LOUVER, SCREEN, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPermeableCoveringOperationEnum {
  GRILL,
  LOUVER,
  SCREEN,
  USERDEFINED,
  NOTDEFINED
}
