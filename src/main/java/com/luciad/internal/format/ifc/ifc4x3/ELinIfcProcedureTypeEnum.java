/*
 * Lists seven procedure kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcProcedureTypeEnum {
  ADVICE_CAUTION,
  ADVICE_NOTE,
  ADVICE_WARNING,
  CALIBRATION,
  DIAGNOSTIC,
  SHUTDOWN,
  STARTUP,
  USERDEFINED,
  NOTDEFINED;
}
