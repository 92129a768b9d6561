/*
 * Nine fixed constants, seven specific values followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcDuctFittingTypeEnum {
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
