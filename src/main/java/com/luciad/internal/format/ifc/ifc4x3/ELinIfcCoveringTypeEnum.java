/*
 * Eight covering kinds, from ceiling to wrapping, followed by USERDEFINED and NOTDEFINED; the
 * trailing comma adds no member.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Names follow the IFC2x3 schema literals exactly.
 */
public enum ELinIfcCoveringTypeEnum {
  CEILING,
  FLOORING,
  CLADDING,
  ROOFING,
  INSULATION,
  MEMBRANE,
  SLEEVING,
  WRAPPING,
  USERDEFINED,
  NOTDEFINED,
}
