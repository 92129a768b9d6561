/*
 * Railing kinds HANDRAIL, GUARDRAIL and BALUSTRADE, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcRailingTypeEnum {
  HANDRAIL, GUARDRAIL, BALUSTRADE, USERDEFINED, NOTDEFINED
}
