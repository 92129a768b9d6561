/*
 * Pipe fitting kinds such as BEND, JUNCTION and TRANSITION, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPipeFittingTypeEnum {
  BEND, CONNECTOR, ENTRY, EXIT, JUNCTION, OBSTRUCTION, TRANSITION, USERDEFINED, NOTDEFINED
}
