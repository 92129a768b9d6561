/*
 * Lists pavement kinds FLEXIBLE and RIGID, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPavementTypeEnum {
  FLEXIBLE,
  RIGID,
  USERDEFINED,
  NOTDEFINED;
}
