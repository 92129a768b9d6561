/*
 * Lists three light fixture kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcLightFixtureTypeEnum {
  DIRECTIONSOURCE,
  POINTSOURCE,
  SECURITYLIGHTING,
  USERDEFINED,
  NOTDEFINED;
}
