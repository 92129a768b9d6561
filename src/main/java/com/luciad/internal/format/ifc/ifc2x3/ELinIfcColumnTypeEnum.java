/*
 * Column kinds: a single COLUMN value plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcColumnTypeEnum {
  COLUMN,
  USERDEFINED,
  NOTDEFINED,
}
