/*
 * Fixed set of view projections; the seven named views take ordinals 0 to 6, USERDEFINED is 7 and
 * NOTDEFINED is 8.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Projection kinds for views; constant order fixes each ordinal value.
 */
public enum ELinIfcGeometricProjectionEnum {
  ELEVATION_VIEW,
  GRAPH_VIEW,
  MODEL_VIEW,
  PLAN_VIEW,
  REFLECTED_PLAN_VIEW,
  SECTION_VIEW,
  SKETCH_VIEW,
  USERDEFINED,
  NOTDEFINED;
}
