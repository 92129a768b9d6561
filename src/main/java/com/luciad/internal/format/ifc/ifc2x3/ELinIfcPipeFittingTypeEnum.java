/*
 * Nine constants, the same names in the same order as ELinIfcDuctFittingTypeEnum.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPipeFittingTypeEnum {
  BEND,
  CONNECTOR,
  ENTRY,
  EXIT,
  JUNCTION,
  OBSTRUCTION,
  TRANSITION,
  USERDEFINED,
  NOTDEFINED
}
