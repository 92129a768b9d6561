/*
 * Holds only USERDEFINED and NOTDEFINED and lists no specific history kind.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPerformanceHistoryTypeEnum {
  USERDEFINED,
  NOTDEFINED;
}
