/*
 * Two length choices, PROJECTED_LENGTH or TRUE_LENGTH, with no USERDEFINED or NOTDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcProjectedOrTrueLengthEnum {
  PROJECTED_LENGTH, TRUE_LENGTH
}
