/*
 * Holds a longitude, latitude and height (from the superclass) plus a heading and an angle span in
 * degrees. The painter/editor in this package reads these to draw a wedge and changes them while
 * the user drags. Equality and hashing use object identity, so two viewpoints with equal values
 * are still distinct keys.
 */
package com.luciad.internal.lucy.viewpoint;

import com.luciad.lucy.util.language.Language;
import com.luciad.shape.Point3D;
import com.luciad.shape.shape3D.LonLatHeightPoint;

/**
 * A 3D point with a heading and an angle span, both in degrees.
 *
 */
public class Viewpoint extends LonLatHeightPoint implements AngleSpanned, Cloneable {
  private double heading;
  private double angleSpan;

  public Viewpoint(double aX, double aY, double aZ, double aHeading,
                   double aAngleSpan) {
    super(aX, aY, aZ);
    heading = aHeading;
    angleSpan = aAngleSpan;
  }

  public Viewpoint() {
    // Starts at the origin with heading and span both 0, so an unset viewpoint draws as a single
    // line.
    this(0.0, 0.0);
  }

  public Viewpoint(double aHeading, double aAngleSpan) {
    this(0.0, 0.0, 0.0, aHeading, aAngleSpan);
  }

  public Viewpoint(Point3D focusPoint, double heading, double angleSpan) {
    this(focusPoint.getX(), focusPoint.getY(), focusPoint.getZ(), heading, angleSpan);
  }

  public double getHeading() {
    return heading;
  }

  public void setHeading(double angle) {
    heading = angle;
  }

  @Override
  public double getAngleSpan() {
    return angleSpan;
  }

  public void setAngleSpan(double angleSpan) {
    this.angleSpan = angleSpan;
  }

  @Override
  public Object clone() {
    // The position, heading and span are copied explicitly after the superclass clone, so the
    // copy's values do not depend on what that clone copies.
    Viewpoint copy = (Viewpoint) super.clone();
    copy.move3D(this);
    copy.setHeading(getHeading());
    copy.setAngleSpan(getAngleSpan());
    return copy;
  }

  @Override
  public boolean equals(Object aObject) {
    // With identity equality, a viewpoint that is moved or rotated while held in a hash set can
    // still be found, because its hash never changes.
    return this==aObject;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(this);
  }

  @Override
  public String toString() {
    return Language.getString("3D viewpoint");
  }
}
