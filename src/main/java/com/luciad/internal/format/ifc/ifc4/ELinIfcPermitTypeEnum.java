/*
 * Permit kinds ACCESS, BUILDING and WORK, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPermitTypeEnum {
  ACCESS, BUILDING, WORK, USERDEFINED, NOTDEFINED
}
