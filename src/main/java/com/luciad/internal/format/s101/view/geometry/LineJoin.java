package com.luciad.internal.format.s101.view.geometry;

/**
 * Stroke corner styles; LineSpec defaults to Miter.
 */
public enum LineJoin {
  Bevel,
  Miter,
  Round
}
