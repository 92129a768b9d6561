/*
 * Lists six pile kinds as constants, followed by USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcPileTypeEnum {
  BORED,
  COHESION,
  DRIVEN,
  FRICTION,
  JETGROUTING,
  SUPPORT,
  USERDEFINED,
  NOTDEFINED;
}
