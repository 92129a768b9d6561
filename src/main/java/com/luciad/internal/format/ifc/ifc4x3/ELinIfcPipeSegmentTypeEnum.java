/*
 * Lists five pipe segment kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPipeSegmentTypeEnum {
  CULVERT,
  FLEXIBLESEGMENT,
  GUTTER,
  RIGIDSEGMENT,
  SPOOL,
  USERDEFINED,
  NOTDEFINED;
}
