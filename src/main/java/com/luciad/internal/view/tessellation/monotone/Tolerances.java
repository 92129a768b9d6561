/*
 * Numeric thresholds; Edge treats heights below ZERO_TOLERANCE as horizontal.
 */
package com.luciad.internal.view.tessellation.monotone;

final class Tolerances {
  static final double ZERO_TOLERANCE = 1.0e-20;
  static final double SMALL_TOLERANCE = 1.0e-10;
}
