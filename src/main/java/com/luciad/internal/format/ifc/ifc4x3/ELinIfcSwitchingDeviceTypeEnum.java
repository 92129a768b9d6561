/*
 * Enumerates IFC 4.3 switching device kinds, such as contactors, relays, dimmer and toggle
 * switches and emergency stops.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcSwitchingDeviceTypeEnum {
  CONTACTOR,
  DIMMERSWITCH,
  EMERGENCYSTOP,
  KEYPAD,
  MOMENTARYSWITCH,
  RELAY,
  SELECTORSWITCH,
  STARTER,
  START_AND_STOP_EQUIPMENT,
  SWITCHDISCONNECTOR,
  TOGGLESWITCH,
  USERDEFINED,
  NOTDEFINED
}
