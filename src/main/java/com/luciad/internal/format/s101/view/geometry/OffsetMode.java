/*
 * Offset interpretation choices; DecorationStyle fixes one at construction.
 */
package com.luciad.internal.format.s101.view.geometry;

public enum OffsetMode {

  Relative,
  Absolute

}
