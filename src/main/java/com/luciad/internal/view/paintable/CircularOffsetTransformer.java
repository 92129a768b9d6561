package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;

import java.nio.FloatBuffer;

/*
 * Applies a translation in the plane to the points of another point buffer.
 * The direction is given per point by a start bearing and an offset angle,
 * the magnitude by the radius divided by the sine of the start bearing, limited to twice the radius.
 */
class CircularOffsetTransformer implements PickBuffer {

  private PickBuffer delegate;
  private float radius;
  private FloatBuffer angles;

  public CircularOffsetTransformer(double aRadius, FloatBuffer aAngleBuffer, PickBuffer aDelegate) {
    radius = (float) aRadius;
    angles = aAngleBuffer;
    delegate = aDelegate;
  }

  @Override
  public void readPoint(int aIndex, Point3D aPoint) {
    delegate.readPoint(aIndex, aPoint);
    // Two floats are stored per point: the start bearing and an offset added to it, both in
    // radians.
    float startBearing = angles.get(2 * aIndex);
    float bearing = angles.get(2 * aIndex + 1) + startBearing;
    double[] bearingVec = {Math.cos(bearing), Math.sin(bearing)};

    //calculate the offset distance
    float angle = (float) (radius / Math.sin(startBearing));
    // radius / sin(startBearing) grows without bound as the sine nears zero. Magnitudes beyond
    // twice the radius are limited to 2·radius, keeping the sign. For example, radius 10 at 30° gives 20, which is
    // exactly the limit.
    if (Math.abs(angle) > Math.abs(2 * radius)) {
      angle = Math.copySign(Math.abs(2 * radius), angle);
    }
    // Moves the point against the bearing vector in x and y only. z is unchanged.
    aPoint.translate2D(-angle * bearingVec[0], -angle * bearingVec[1]);
  }
}
