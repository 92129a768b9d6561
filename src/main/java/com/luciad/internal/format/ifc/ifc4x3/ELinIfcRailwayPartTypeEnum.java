/*
 * Enumerates IFC 4.3 railway part kinds, such as track, turnout track, lineside and substructure.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRailwayPartTypeEnum {
  ABOVETRACK,
  DILATIONTRACK,
  LINESIDE,
  LINESIDEPART,
  PLAINTRACK,
  SUBSTRUCTURE,
  TRACK,
  TRACKPART,
  TURNOUTTRACK,
  USERDEFINED,
  NOTDEFINED
}
