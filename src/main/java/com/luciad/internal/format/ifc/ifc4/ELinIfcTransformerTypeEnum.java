/*
 * Seven constants: five specific values followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcTransformerTypeEnum {
  CURRENT,
  FREQUENCY,
  INVERTER,
  RECTIFIER,
  VOLTAGE,
  USERDEFINED,
  NOTDEFINED;
}
