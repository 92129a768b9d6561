/*
 * Enumerates IFC 4.3 spatial zone purposes, such as fire safety, lighting, thermal and ventilation
 * zones.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcSpatialZoneTypeEnum {
  CONSTRUCTION,
  FIRESAFETY,
  INTERFERENCE,
  LIGHTING,
  OCCUPANCY,
  RESERVATION,
  SECURITY,
  THERMAL,
  TRANSPORT,
  VENTILATION,
  USERDEFINED,
  NOTDEFINED
}
