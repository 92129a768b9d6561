package com.luciad.view.opengl;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Stand-in for the old OpenGL 3D view module's view location helper (not rebuilt: a renderer): the
 * geometry of where a view looks.
 */
public final class TLcdGLViewLocation {

  private TLcdGLViewLocation() {
  }

  /**
   * Intersects the ray from aOrigin through aThrough with the ellipsoid (geocentric coordinates) and puts the
   * nearest hit in front of the origin in aIntersectionSFCT.
   *
   * @return whether the ray hits the ellipsoid; when it does not, aIntersectionSFCT is left as it was
   */
  public static boolean rayEllipsoidIntersection(ILcdPoint aOrigin, ILcdPoint aThrough, ILcdEllipsoid aEllipsoid,
                                                 TLcdXYZPoint aIntersectionSFCT) {
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    // Scale z so that the ellipsoid becomes a sphere of radius a.
    double scale = a / b;
    double ox = aOrigin.getX();
    double oy = aOrigin.getY();
    double oz = aOrigin.getZ() * scale;
    double dx = aThrough.getX() - aOrigin.getX();
    double dy = aThrough.getY() - aOrigin.getY();
    double dz = (aThrough.getZ() - aOrigin.getZ()) * scale;
    double qa = dx * dx + dy * dy + dz * dz;
    double qb = 2 * (ox * dx + oy * dy + oz * dz);
    double qc = ox * ox + oy * oy + oz * oz - a * a;
    double discriminant = qb * qb - 4 * qa * qc;
    if (qa == 0 || discriminant < 0) {
      return false;
    }
    double root = Math.sqrt(discriminant);
    double t = (-qb - root) / (2 * qa);
    if (t < 0) {
      t = (-qb + root) / (2 * qa);
    }
    if (t < 0) {
      return false;
    }
    aIntersectionSFCT.move3D(ox + t * dx, oy + t * dy, (oz + t * dz) / scale);
    return true;
  }
}
