/*
 * Geometry kinds ShapeFactory.createShape handles, each with its own case.
 */
package com.luciad.internal.format.wkt;

public enum GeometryKind
{
  POLYGON_2D, SHAPELIST
}
