/*
 * Space heater kinds CONVECTOR or RADIATOR, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSpaceHeaterTypeEnum {
  CONVECTOR, RADIATOR, USERDEFINED, NOTDEFINED
}
