/*
 * Enumerates IFC 4.3 referent kinds, such as STATION, KILOPOINT and WIDTHEVENT, plus the
 * USERDEFINED and NOTDEFINED fallbacks.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcReferentTypeEnum {
  BOUNDARY,
  INTERSECTION,
  KILOPOINT,
  LANDMARK,
  MILEPOINT,
  POSITION,
  REFERENCEMARKER,
  STATION,
  SUPERELEVATIONEVENT,
  WIDTHEVENT,
  USERDEFINED,
  NOTDEFINED
}
