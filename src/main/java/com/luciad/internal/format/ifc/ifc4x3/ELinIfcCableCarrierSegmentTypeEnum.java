/*
 * Lists four cable carrier segment kinds, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcCableCarrierSegmentTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  CABLELADDERSEGMENT, CABLETRAYSEGMENT, CABLETRUNKINGSEGMENT, CONDUITSEGMENT, USERDEFINED, NOTDEFINED
}
