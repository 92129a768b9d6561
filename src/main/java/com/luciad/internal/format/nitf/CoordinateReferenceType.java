/*
 * Two kinds of coordinate reference: geographic or Cartesian.
 */
package com.luciad.internal.format.nitf;

public enum CoordinateReferenceType {
  GEO_REFERENCE,
  CARTESIAN_REFERENCE
}
