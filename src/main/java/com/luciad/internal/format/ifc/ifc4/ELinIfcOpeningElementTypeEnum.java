/*
 * Opening element kinds OPENING or RECESS, plus the USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcOpeningElementTypeEnum {
  OPENING, RECESS, USERDEFINED, NOTDEFINED
}
