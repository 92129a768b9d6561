/*
 * Enumerates IFC 4.3 road part kinds, from carriageway and traffic lane to crossings, islands and
 * shoulders. Constant order sets each ordinal(), so an insertion shifts every later value.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcRoadPartTypeEnum {
  BICYCLECROSSING,
  BUS_STOP,
  CARRIAGEWAY,
  CENTRALISLAND,
  CENTRALRESERVE,
  HARDSHOULDER,
  INTERSECTION,
  LAYBY,
  PARKINGBAY,
  PASSINGBAY,
  PEDESTRIAN_CROSSING,
  RAILWAYCROSSING,
  REFUGEISLAND,
  ROADSEGMENT,
  ROADSIDE,
  ROADSIDEPART,
  ROADWAYPLATEAU,
  ROUNDABOUT,
  SHOULDER,
  SIDEWALK,
  SOFTSHOULDER,
  TOLLPLAZA,
  TRAFFICISLAND,
  TRAFFICLANE,
  USERDEFINED,
  NOTDEFINED
}
