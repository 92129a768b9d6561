/*
 * Finds, for one line of sight of a 3D view, the point where a tangent from the eye touches an
 * ellipsoid whose semi-axes are A and B plus a height. Coordinates are scaled so that this
 * ellipsoid becomes the unit sphere. The eye direction and the ray are split into orthogonal unit
 * vectors, and the tangent point is built in their plane and scaled back. TLinViewClipUtil uses it
 * for rays that miss the earth.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

/**
 * Computes horizon points on the globe as seen from the eye of a 3D view, in geocentric world coordinates.
 */
public final class HorizonUtil {

  private HorizonUtil() {
  }

  /**
   * Computes the point of the horizon towards a ray from the eye: the point where a line of sight from the
   * eye touches the ellipsoid raised by the given height, in the plane through the eye, the center of the
   * earth and the ray. When the eye is not above that raised ellipsoid, or the ray points straight up or
   * down, there is no such point and the given ray point is returned.
   *
   * @param aViewXYZWorldTransformation the 3D view transformation that gives the eye point
   * @param aEllipsoid                  the ellipsoid of the geocentric world reference
   * @param aHeight                     the height above the ellipsoid of the surface to touch
   * @param aRayPoint                   a point on the ray from the eye, in world coordinates
   * @param aHorizonPointSFCT           receives the horizon point, in world coordinates
   */
  public static void computeHorizonPointSFCT(TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation,
                                             ILcdEllipsoid aEllipsoid,
                                             double aHeight,
                                             ILcdPoint aRayPoint,
                                             ILcd3DEditablePoint aHorizonPointSFCT) {
    ILcdPoint eye = aViewXYZWorldTransformation.getEyePoint();
    // Scaling the axes turns the raised ellipsoid into the unit sphere, where the tangent points are
    // simple to find; the result is scaled back afterwards.
    double sx = aEllipsoid.getA() + aHeight;
    // The x and y axes are divided by A + h and the z axis by B + h. The scaling is linear, so
    // lines through the eye stay lines and tangency is preserved.
    double sz = aEllipsoid.getB() + aHeight;
    double ex = eye.getX() / sx;
    double ey = eye.getY() / sx;
    double ez = eye.getZ() / sz;
    double dx = (aRayPoint.getX() - eye.getX()) / sx;
    double dy = (aRayPoint.getY() - eye.getY()) / sx;
    double dz = (aRayPoint.getZ() - eye.getZ()) / sz;

    double eyeDistance = Math.sqrt(ex * ex + ey * ey + ez * ez);
    // An eye on or inside the unit sphere has no tangent line, so the ray point itself is the
    // answer.
    if (eyeDistance <= 1.0) {
      aHorizonPointSFCT.move3D(aRayPoint.getX(), aRayPoint.getY(), aRayPoint.getZ());
      return;
    }
    // u: unit vector from the center to the eye; v: unit vector in the plane of u and the ray, orthogonal
    // to u, on the side the ray points to.
    double ux = ex / eyeDistance;
    double uy = ey / eyeDistance;
    double uz = ez / eyeDistance;
    // Removing the component of the ray direction along u leaves the part pointing sideways, which
    // fixes the side of the horizon to use.
    double along = dx * ux + dy * uy + dz * uz;
    double vx = dx - along * ux;
    double vy = dy - along * uy;
    double vz = dz - along * uz;
    double vLength = Math.sqrt(vx * vx + vy * vy + vz * vz);
    // A ray pointing straight at or away from the centre has no sideways part, so no tangent plane
    // is defined.
    if (vLength == 0.0) {
      aHorizonPointSFCT.move3D(aRayPoint.getX(), aRayPoint.getY(), aRayPoint.getZ());
      return;
    }
    vx /= vLength;
    vy /= vLength;
    vz /= vLength;

    // A point P of the unit sphere is on the horizon when the line from the eye touches the sphere in P,
    // that is when P . eye = 1.
    double cos = 1.0 / eyeDistance;
    double sin = Math.sqrt(1.0 - cos * cos);
    double px = cos * ux + sin * vx;
    double py = cos * uy + sin * vy;
    double pz = cos * uz + sin * vz;
    aHorizonPointSFCT.move3D(px * sx, py * sx, pz * sz);
  }
}
