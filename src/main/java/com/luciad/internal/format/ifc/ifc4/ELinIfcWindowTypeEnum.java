/*
 * Five constants: three specific values, then USERDEFINED and NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcWindowTypeEnum {

  WINDOW,
  SKYLIGHT,
  LIGHTDOME,
  USERDEFINED,
  NOTDEFINED;
}
