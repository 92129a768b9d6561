/*
 * Lists liquid terminal kinds HOSEREEL and LOADINGARM, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcLiquidTerminalTypeEnum {
  HOSEREEL,
  LOADINGARM,
  USERDEFINED,
  NOTDEFINED;
}
