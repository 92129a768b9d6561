/*
 * Seven constants; ordinals follow declaration order, from ELECTRICACTUATOR through NOTDEFINED.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcActuatorTypeEnum {
  ELECTRICACTUATOR, HANDOPERATEDACTUATOR, HYDRAULICACTUATOR, PNEUMATICACTUATOR, THERMOSTATICACTUATOR, USERDEFINED, NOTDEFINED
}
