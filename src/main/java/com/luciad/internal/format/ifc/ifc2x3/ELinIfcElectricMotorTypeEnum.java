/*
 * Seven constants: five motor values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcElectricMotorTypeEnum {
  DC,
  INDUCTION,
  POLYPHASE,
  RELUCTANCESYNCHRONOUS,
  SYNCHRONOUS,
  USERDEFINED,
  NOTDEFINED
}
