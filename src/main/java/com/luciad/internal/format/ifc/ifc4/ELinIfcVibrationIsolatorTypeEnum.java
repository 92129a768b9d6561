/*
 * Four constants: COMPRESSION and SPRING, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcVibrationIsolatorTypeEnum {
  COMPRESSION,
  SPRING,
  USERDEFINED,
  NOTDEFINED;
}
