/*
 * Computes, for a fraction along the current buffer base segment, the geodesic distance from the
 * probe point pointA to that position minus the buffer width. Every input comes from the shared
 * BufferSearchContext, and the position is written into its pointB.
 */
package com.luciad.internal.arc;

import com.luciad.internal.circle.DoubleFunction;

final class BufferDistanceFunction implements DoubleFunction {

  final BufferSearchContext context;

  BufferDistanceFunction(BufferSearchContext aContext) {
    context = aContext;
  }

  @Override
  public double eval(double aTheta2) {
    context.ellipsoid.geodesicPoint(context.segmentStart, aTheta2 * context.segmentLength, context.startHeading, context.pointB);
    double value = context.ellipsoid.geodesicDistance(context.pointA, context.pointB) - context.fWidth;
    // On the first or last segment, a value at or below zero is raised by the width when pointA
    // lies more than 90 degrees off that segment's start or end heading. A point behind an open
    // end therefore gets the raw distance, which is never negative, instead of counting as inside.
    if (value <= 0 && (context.isFirstSegment || context.isLastSegment)) {
      if (context.isFirstSegment) {
        double startHeading = context.ellipsoid.forwardAzimuth(context.segmentStart, context.pointA) * 57.29577951308232;
        double diff = context.startHeading - startHeading;
        if (diff < 0) {
          diff += 360.0;
        }
        if (diff > 90 && diff < 270) {
          value += context.fWidth;
        }
      }
      if (context.isLastSegment) {
        double endHeading = context.ellipsoid.forwardAzimuth(context.segmentEnd, context.pointA) * 57.29577951308232;
        double diff = context.endHeading - endHeading;
        if (diff < 0) {
          diff += 360.0;
        }
        if (diff > 90 && diff < 270) {
          value += context.fWidth;
        }
      }
    }
    return value;
  }
}
