/*
 * Kinds of coordinate reference a source may declare.
 */
package com.luciad.internal.format.geojson;

enum ReferenceType {
  LONLAT,
  XY,
  UNKNOWN
}
