/*
 * Six constants: four segment values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPipeSegmentTypeEnum {
  FLEXIBLESEGMENT,
  RIGIDSEGMENT,
  GUTTER,
  SPOOL,
  USERDEFINED,
  NOTDEFINED
}
