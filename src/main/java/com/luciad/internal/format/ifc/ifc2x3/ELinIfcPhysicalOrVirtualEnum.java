/*
 * Three constants, PHYSICAL, VIRTUAL, and NOTDEFINED last, without USERDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcPhysicalOrVirtualEnum {
  PHYSICAL,
  VIRTUAL,
  NOTDEFINED
}
