/*
 * Holds PHYSICAL, VIRTUAL and NOTDEFINED, with no USERDEFINED constant.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPhysicalOrVirtualEnum {
  PHYSICAL,
  VIRTUAL,
  NOTDEFINED;
}
