/*
 * Lists opening kinds OPENING and RECESS, followed by USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcOpeningElementTypeEnum {
  OPENING,
  RECESS,
  USERDEFINED,
  NOTDEFINED;
}
