/*
 * Pipe segment kinds such as CULVERT, GUTTER and SPOOL, plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPipeSegmentTypeEnum {
  CULVERT, FLEXIBLESEGMENT, RIGIDSEGMENT, GUTTER, SPOOL, USERDEFINED, NOTDEFINED
}
