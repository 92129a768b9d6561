/*
 * Lists covering operations GRILL, LOUVER and SCREEN, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPermeableCoveringOperationEnum {
  GRILL,
  LOUVER,
  SCREEN,
  USERDEFINED,
  NOTDEFINED;
}
