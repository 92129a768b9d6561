/*
 * Lists four cable segment kinds followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcCableSegmentTypeEnum {
  /**
   * The member names must match the schema spelling.
   */
  BUSBARSEGMENT, CABLESEGMENT, CONDUCTORSEGMENT, CORESEGMENT, USERDEFINED, NOTDEFINED
}
