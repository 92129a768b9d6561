/*
 * Computes the horizontal room a circular-arc stroke shape needs. It finds the arc's smallest and
 * largest x by checking the two ends and every multiple of 180 degrees the arc crosses.
 */
package com.luciad.internal.view.lightspeed.style.complexstroke;

/**
 * Horizontal extent of a circular arc used as a stroke pattern shape: the arc lies on a circle of
 * diameter aLength centred at x = 0, angles in degrees, counter-clockwise from the positive x axis.
 */
public final class ArcMetrics {

  private ArcMetrics() {
  }

  /**
   * Returns {offset, width}: offset is how far the leftmost point of the arc lies right of the
   * leftmost point of the full circle (x = -aLength / 2), width is the horizontal extent of the
   * arc. Both take a band of aLineWidth around the arc into account.
   */
  public static double[] computeOffsetAndWidth(double aStartAngle, double aArcAngle, double aLength, double aLineWidth) {
    double radius = aLength / 2.0;
    // Ordering the two angles handles negative arcs. For example, start 90 with arc -180 spans -90
    // to 90, the right half, and gives offset 1 and width 1 for length 2.
    double from = Math.min(aStartAngle, aStartAngle + aArcAngle);
    double to = Math.max(aStartAngle, aStartAngle + aArcAngle);
    double min = radius * Math.cos(Math.toRadians(from));
    double max = min;
    double end = radius * Math.cos(Math.toRadians(to));
    min = Math.min(min, end);
    max = Math.max(max, end);
    // The extremes of cos lie at the multiples of 180 degrees inside the arc.
    for (double angle = Math.ceil(from / 180.0) * 180.0; angle <= to; angle += 180.0) {
      double x = radius * Math.cos(Math.toRadians(angle));
      min = Math.min(min, x);
      max = Math.max(max, x);
    }
    // Example: start 0, arc 90, length 2, line width 0 gives x from about 0 to 1, so offset 0 + 1
    // = 1 and width 1. A line width w moves the offset left by w/2 and adds w to the width.
    return new double[]{min + radius - aLineWidth / 2.0, max - min + aLineWidth};
  }
}
