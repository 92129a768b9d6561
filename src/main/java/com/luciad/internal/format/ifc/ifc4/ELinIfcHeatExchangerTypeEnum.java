/*
 * Fixed set of heat exchanger kinds; PLATE is ordinal 0 and NOTDEFINED is ordinal 4.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Heat exchanger kinds; reordering shifts the ordinal of every later constant.
 */
public enum ELinIfcHeatExchangerTypeEnum {
  PLATE,
  SHELLANDTUBE,
  TURNOUTHEATING,
  USERDEFINED,
  NOTDEFINED;
}
