/*
 * Permeable covering operations GRILL, LOUVER and SCREEN, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPermeableCoveringOperationEnum {
  GRILL, LOUVER, SCREEN, USERDEFINED, NOTDEFINED
}
