/*
 * Eleven constants; adding one before USERDEFINED shifts the ordinals of USERDEFINED and
 * NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * @exclude
 */
public enum ELinIfcSwitchingDeviceTypeEnum {
  CONTACTOR,
  DIMMERSWITCH,
  EMERGENCYSTOP,
  KEYPAD,
  MOMENTARYSWITCH,
  SELECTORSWITCH,
  STARTER,
  SWITCHDISCONNECTOR,
  TOGGLESWITCH,
  USERDEFINED,
  NOTDEFINED;
}
