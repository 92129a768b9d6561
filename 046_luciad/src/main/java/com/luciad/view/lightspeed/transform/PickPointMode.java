package com.luciad.view.lightspeed.transform;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.internal.lightspeed.view.TransformationRegistry;

/**
 * Objects of this type can be passed to {@link ALspViewXYZWorldTransformation#pickWorldLocation(java.awt.Point, PickPointMode, com.luciad.shape.mutable.Movable3D)}, defining the mode for computing the resulting point.
 */
public enum PickPointMode {
  /**
   * The mode that computes the point on the ellipsoid.
   */
  ELLIPSOID("Point on ellipsoid"),
  /**
   * The mode that computes the point on the surface closest to the viewer.
   */
  CLOSEST_SURFACE("Point on surface closest to viewer");

  static {
    // This runs once, when the enum is first used, and registers the factory as a side effect of
    // touching any constant.
    TransformationRegistry.setProvider( new ViewTransformationFactory() ) ;
  }
  private final String _description;

  PickPointMode(String aDescription) {
    _description = aDescription;
  }

  @Override
  public String toString() {
    // This returns the description, not the constant name, so valueOf(toString()) fails. Use
    // name() to get the identifier.
    return _description;
  }
}
