/*
 * Selects whether ModelBuilder uses image or vector extents and origins.
 */
package com.luciad.internal.format.nitf;

enum SegmentKind {
  IMAGE, VECTOR
}
