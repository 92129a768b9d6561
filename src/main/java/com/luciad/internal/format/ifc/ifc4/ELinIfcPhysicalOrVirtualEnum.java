/*
 * Marks a value as PHYSICAL or VIRTUAL, with NOTDEFINED as the third choice.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcPhysicalOrVirtualEnum {
  PHYSICAL, VIRTUAL, NOTDEFINED
}
