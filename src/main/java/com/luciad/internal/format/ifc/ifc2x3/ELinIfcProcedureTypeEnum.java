/*
 * Nine constants: seven procedure values, then USERDEFINED and NOTDEFINED last.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcProcedureTypeEnum {
  ADVICE_CAUTION,
  ADVICE_NOTE,
  ADVICE_WARNING,
  CALIBRATION,
  DIAGNOSTIC,
  SHUTDOWN,
  STARTUP,
  USERDEFINED,
  NOTDEFINED
}
