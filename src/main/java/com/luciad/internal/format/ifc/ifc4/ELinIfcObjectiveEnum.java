/*
 * Objective kinds from CODECOMPLIANCE to TRIGGERCONDITION across two lines, ending with
 * USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcObjectiveEnum {
  CODECOMPLIANCE, CODEWAIVER, DESIGNINTENT, EXTERNAL, HEALTHANDSAFETY, MERGECONFLICT, MODELVIEW, PARAMETER, REQUIREMENT,
  SPECIFICATION, TRIGGERCONDITION, USERDEFINED, NOTDEFINED
}
