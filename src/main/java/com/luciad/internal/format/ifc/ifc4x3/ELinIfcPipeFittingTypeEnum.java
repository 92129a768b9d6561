/*
 * Lists seven pipe fitting kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPipeFittingTypeEnum {
  BEND,
  CONNECTOR,
  ENTRY,
  EXIT,
  JUNCTION,
  OBSTRUCTION,
  TRANSITION,
  USERDEFINED,
  NOTDEFINED;
}
