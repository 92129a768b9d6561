/*
 * Two section kinds, UNIFORM or TAPERED, with no USERDEFINED or NOTDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSectionTypeEnum {
  UNIFORM, TAPERED
}
