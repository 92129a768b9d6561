/*
 * Mutable holder for a segment's offset, length and flag bits.
 */
package com.luciad.internal.format.jpeg2000;

class SegmentInfo {
  long offset;
  long length;
  int flags;
}
