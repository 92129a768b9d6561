/*
 * Enumerates IFC 4.3 sanitary terminal kinds, such as bath, shower, sink and urinal.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcSanitaryTerminalTypeEnum {
  BATH,
  BIDET,
  CISTERN,
  SANITARYFOUNTAIN,
  SHOWER,
  SINK,
  TOILETPAN,
  URINAL,
  WASHHANDBASIN,
  WCSEAT,
  USERDEFINED,
  NOTDEFINED
}
