/*
 * Holds a sphere together with a radius value, both set once when constructed.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.shape.shape3D.Sphere;

class CircleSnapshot {
  public final Sphere circle;
  public final double radius;

  public CircleSnapshot(Sphere aCircle, double aRadius) {
    circle = aCircle;
    radius = aRadius;
  }
}
