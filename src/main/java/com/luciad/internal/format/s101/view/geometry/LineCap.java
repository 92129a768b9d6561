package com.luciad.internal.format.s101.view.geometry;

/**
 * Stroke end styles; LineSpec defaults to Butt.
 */
public enum LineCap {
  Butt,
  Square,
  Round
}
