/*
 * Four constants: PLATE and SHELLANDTUBE, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcHeatExchangerTypeEnum {
  PLATE,
  SHELLANDTUBE,
  USERDEFINED,
  NOTDEFINED
}
