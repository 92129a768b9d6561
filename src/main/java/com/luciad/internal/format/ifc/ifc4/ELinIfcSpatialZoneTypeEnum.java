/*
 * Spatial zone kinds from CONSTRUCTION to VENTILATION, plus the USERDEFINED and NOTDEFINED
 * constants.
 */
package com.luciad.internal.format.ifc.ifc4;

public enum ELinIfcSpatialZoneTypeEnum {
  CONSTRUCTION, FIRESAFETY, LIGHTING, OCCUPANCY, SECURITY, THERMAL, TRANSPORT, VENTILATION, USERDEFINED, NOTDEFINED
}
