/*
 * Six constants: four load grouping values, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcLoadGroupTypeEnum {
  LOAD_GROUP,
  LOAD_CASE,
  LOAD_COMBINATION_GROUP,
  LOAD_COMBINATION,
  USERDEFINED,
  NOTDEFINED
}
