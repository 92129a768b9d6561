package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.complexstroke.GeocentricOffsetLineBuilder;
import com.luciad.view.lightspeed.TLspContext;

import java.nio.FloatBuffer;

import org.hiranabe.vecmath.Matrix3d;

/*
 * Applies a translation to the points of another point buffer, in the tangent plane at each point.
 * The direction is given per point by a start bearing and an offset angle,
 * the magnitude by the radius divided by the sine of the start bearing, limited to twice the radius.
 */
class RotatedOffsetTransformer implements PickBuffer {

  private PickBuffer delegate;
  private float radius;
  private FloatBuffer angles;
  private GeocentricOffsetLineBuilder rotation;

  public RotatedOffsetTransformer(double aRadius, FloatBuffer aAngleBuffer, PickBuffer aDelegate, TLspContext aViewRef) {
    radius = (float) aRadius;
    angles = aAngleBuffer;
    delegate = aDelegate;
    // Only the view reference is passed to the renderer used to build the tangent frames.
    this.rotation = new GeocentricOffsetLineBuilder(new OpenClRenderer(null, null, false, false, false, false, null, aViewRef));
  }

  @Override
  public void readPoint(int aIndex, Point3D aPoint) {
    delegate.readPoint(aIndex, aPoint);
    // A frame is computed per point, so the offset direction follows the local tangent plane.
    Matrix3d R = rotation.computeFrame(aPoint);
    float startBearing = angles.get(2 * aIndex);
    float bearing = angles.get(2 * aIndex + 1) + startBearing;
    double[] bearingVec = {Math.cos(bearing), Math.sin(bearing)};

    //transform the bearing vector to the tangent plane coordinates
    Point3D tangentFrame = new Point3D(bearingVec[0], bearingVec[1], 0);
    // Maps the planar bearing vector into world axes. A new vector is allocated on every read.
    R.transform(tangentFrame);
    //calculate offset point applied to the original
    float angle = (float) (radius / Math.sin(startBearing));
    // Same rule as the planar case: magnitudes beyond twice the radius are replaced by 2·radius.
    if (Math.abs(angle) > Math.abs(2 * radius)) {
      angle = 2 * radius;
    }
    // Moves the point against the rotated bearing vector in all three axes.
    aPoint.translate3D(-angle * tangentFrame.x, -angle * tangentFrame.y, -angle * tangentFrame.z);
  }
}
