/*
 * Lists three load grouping levels as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcLoadGroupTypeEnum {
  LOAD_CASE,
  LOAD_COMBINATION,
  LOAD_GROUP,
  USERDEFINED,
  NOTDEFINED;
}
