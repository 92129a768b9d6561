/*
 * Enumerates IFC 4.3 surface feature kinds, such as line and symbol markings, rumble strips and
 * defects.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcSurfaceFeatureTypeEnum {
  DEFECT,
  HATCHMARKING,
  LINEMARKING,
  MARK,
  NONSKIDSURFACING,
  PAVEMENTSURFACEMARKING,
  RUMBLESTRIP,
  SYMBOLMARKING,
  TAG,
  TRANSVERSERUMBLESTRIP,
  TREATMENT,
  USERDEFINED,
  NOTDEFINED
}
