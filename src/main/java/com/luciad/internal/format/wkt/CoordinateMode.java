/*
 * Tells ShapeFactory whether to build cartesian or geodetic shapes.
 */
package com.luciad.internal.format.wkt;

enum CoordinateMode
{
  CARTESIAN, GEODETIC
}
