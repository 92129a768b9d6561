/*
 * Gathers a plane normal and an origin and builds a Transform from them. Both must be set before
 * build, because the Transform constructor dereferences them.
 */
package com.luciad.internal.bim.boolop;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class SplitPlaneBuilder {

  private Vector3d normal;
  private Point3d origin;

  /**
   * Normalizes the given vector in place, so the caller's object changes too.
   */
  public SplitPlaneBuilder setNormal(Vector3d pNormal) {
    normal = pNormal;
    normal.normalize();
    return this;
  }

  public SplitPlaneBuilder setNormalComponents(double pXNormal, double pYNormal, double pZNormal) {
    normal = new Vector3d(pXNormal, pYNormal, pZNormal);
    normal.normalize();
    return this;
  }

  public SplitPlaneBuilder setOrigin(Point3d pOrigin) {
    origin = pOrigin;
    return this;
  }

  public SplitPlaneBuilder setOriginComponents(double pXOrigin, double pYOrigin, double pZOrigin) {
    origin = new Point3d(pXOrigin, pYOrigin, pZOrigin);
    return this;
  }

  public Transform build() {
    return new Transform(normal, origin);
  }

}
