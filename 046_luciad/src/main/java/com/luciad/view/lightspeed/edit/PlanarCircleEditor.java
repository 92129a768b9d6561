package com.luciad.view.lightspeed.edit;

import com.luciad.shape.Circle;
import com.luciad.shape.shape2D.CartesianCircle;
import com.luciad.shape.shape3D.Sphere;

class PlanarCircleEditor extends CircleEditorBase {

  final SphereEditor owner;

  /**
   * owner is set before super(circle) so overridden methods reached from that constructor see it.
   */
  PlanarCircleEditor(SphereEditor aOwner, Sphere circle) {
    owner = aOwner;
    super(circle);
  }

  @Override
  protected Circle createCircle(com.luciad.shape.ILcdPoint center, double radius) {
    // Builds a plain Cartesian circle with no ellipsoid; only x and y of the center are used.
    return new CartesianCircle(center.getX(), center.getY(), radius);
  }
}
