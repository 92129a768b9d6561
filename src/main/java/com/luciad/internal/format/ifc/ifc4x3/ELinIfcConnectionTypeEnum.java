/*
 * Four connection positions, with NOTDEFINED as the only non-specific value.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcConnectionTypeEnum {
  /**
   * There is no USERDEFINED member.
   */
  ATPATH, ATSTART, ATEND, NOTDEFINED
}
