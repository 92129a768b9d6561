/*
 * Lists change actions; ordinal() runs from 0 for NOCHANGE to 4.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcChangeActionEnum {
  /**
   * NOTDEFINED is present but there is no USERDEFINED member.
   */
  NOCHANGE, MODIFIED, ADDED, DELETED, NOTDEFINED
}
