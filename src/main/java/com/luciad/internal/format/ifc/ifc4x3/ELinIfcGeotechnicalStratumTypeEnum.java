/*
 * Lists stratum kinds SOLID, VOID and WATER, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcGeotechnicalStratumTypeEnum {
  SOLID,
  VOID,
  WATER,
  USERDEFINED,
  NOTDEFINED;
}
