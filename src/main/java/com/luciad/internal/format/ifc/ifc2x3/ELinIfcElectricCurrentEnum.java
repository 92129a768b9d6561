/*
 * Three constants with NOTDEFINED last and no USERDEFINED value at all.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcElectricCurrentEnum {
  ALTERNATING,
  DIRECT,
  NOTDEFINED
}
