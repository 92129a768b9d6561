/*
 * Four constants: WATER, STEAM, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcBoilerTypeEnum {
  WATER, STEAM, USERDEFINED, NOTDEFINED
}
