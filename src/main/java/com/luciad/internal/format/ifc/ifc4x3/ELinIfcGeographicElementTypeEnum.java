/*
 * Lists three geographic element kinds, followed by USERDEFINED and NOTDEFINED constants.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcGeographicElementTypeEnum {
  SOIL_BORING_POINT,
  TERRAIN,
  VEGETATION,
  USERDEFINED,
  NOTDEFINED;
}
