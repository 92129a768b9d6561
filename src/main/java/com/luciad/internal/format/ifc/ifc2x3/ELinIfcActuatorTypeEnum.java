/*
 * Actuator kinds; a constant inserted before USERDEFINED shifts later ordinal values.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public enum ELinIfcActuatorTypeEnum {
  ELECTRICACTUATOR,
  HANDOPERATEDACTUATOR,
  HYDRAULICACTUATOR,
  PNEUMATICACTUATOR,
  THERMOSTATICACTUATOR,
  USERDEFINED,
  NOTDEFINED,
}
