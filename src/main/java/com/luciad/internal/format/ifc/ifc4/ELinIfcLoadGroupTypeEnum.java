/*
 * Load grouping levels (group, case and combination), plus USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcLoadGroupTypeEnum {
  LOAD_GROUP, LOAD_CASE, LOAD_COMBINATION, USERDEFINED, NOTDEFINED
}
