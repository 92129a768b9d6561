/*
 * Seven constants: five record values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcProjectOrderRecordTypeEnum {
  CHANGE,
  MAINTENANCE,
  MOVE,
  PURCHASE,
  WORK,
  USERDEFINED,
  NOTDEFINED
}
