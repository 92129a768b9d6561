/*
 * Decides whether a point, an axis-aligned box or an oriented box is hidden behind the horizon of
 * a sphere centred on the geocentric origin. The sphere's radius is the smaller ellipsoid axis.
 * The three reference-based entry points first derive the squared radius, the squared eye distance
 * and their difference. They then apply the same per-point test to every corner. A shape counts as
 * hidden only when all of its corners are hidden, so a single visible corner keeps it.
 */
package com.luciad.internal.view.lightspeed.camera;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.util.TLinOBB;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.List;

/**
 * Common culling methods for estimating whether points, axis-aligned boxes or oriented boxes lie behind the horizon of the geocentric globe.
 * The distance and the direction to the camera eye point are used as the criteria to determine the relation of an object to the horizon.
 */
public class TLinGeocentricCullingUtil {

  private TLinGeocentricCullingUtil() {
  }

  /**
   * Taking the smaller of the two axes gives a sphere that fits inside the ellipsoid, so culling
   * against it errs toward keeping objects. The value stays squared so the tests can avoid a
   * square root here.
   */
  public static double getSqrRadius(ILcdGeocentricReference aWorldReference) {
    ILcdEllipsoid ell = aWorldReference.getGeodeticDatum().getEllipsoid();
    double radius = Math.min(ell.getA(), ell.getB());
    return radius * radius;
  }

  /**
   * Squared distance of the eye from the geocentric origin, which is the globe centre.
   */
  public static double getSqrEyeDistance(TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D) {
    ILcdPoint eye = aViewXYZWorldTransformation3D.getEyePoint();
    double x = eye.getX();
    double y = eye.getY();
    double z = eye.getZ();
    return x * x + y * y + z * z;
  }

  public static boolean isPointBehindHorizon(ILcdGeocentricReference aWorldReference,
                                             TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D,
                                             ILcdPoint aPoint) {

    double sqrRadius = getSqrRadius(aWorldReference);
    double sqrEyeDistance = getSqrEyeDistance(aViewXYZWorldTransformation3D);
    // This is the squared distance from the eye to its tangent points on the sphere. If the eye is
    // closer to the centre than the radius, it is negative, the later square root gives NaN, and
    // no point is reported hidden.
    double sqrCosGlobeSize = sqrEyeDistance - sqrRadius;
    double sqrCosConeOpening = sqrRadius;
    ILcdPoint eye = aViewXYZWorldTransformation3D.getEyePoint();
    double ex = eye.getX();
    double ey = eye.getY();
    double ez = eye.getZ();

    return isPointBehindHorizon(aPoint.getX(), aPoint.getY(), aPoint.getZ(), ex, ey, ez, sqrEyeDistance, sqrCosGlobeSize, sqrCosConeOpening);
  }

  public static boolean isBoundsBehindHorizon(ILcdGeocentricReference aWorldReference,
                                              TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D,
                                              ILcdBounds aBounds) {

    double sqrRadius = getSqrRadius(aWorldReference);
    double sqrEyeDistance = getSqrEyeDistance(aViewXYZWorldTransformation3D);
    double sqrCosGlobeSize = sqrEyeDistance - sqrRadius;
    double sqrCosConeOpening = sqrRadius;
    ILcdPoint eye = aViewXYZWorldTransformation3D.getEyePoint();

    return isBoundsBehindHorizon(aBounds, eye, sqrEyeDistance, sqrCosGlobeSize, sqrCosConeOpening);
  }

  /**
   * Takes precomputed values so a caller can cull many bounds against one camera without
   * recomputing them. The loops visit all 8 corners of the box.
   */
  public static boolean isBoundsBehindHorizon(ILcdBounds aBounds, ILcdPoint eye, double sqrEyeDistance, double sqrCosGlobeSize, double sqrCosConeOpening) {
    ILcdPoint bloc = aBounds.getLocation();
    double bx = bloc.getX();
    double by = bloc.getY();
    double bz = bloc.getZ();
    double bw = aBounds.getWidth();
    double bh = aBounds.getHeight();
    double bd = aBounds.getDepth();
    double ex = eye.getX();
    double ey = eye.getY();
    double ez = eye.getZ();

    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        for (int k = 0; k < 2; k++) {
          if (!isPointBehindHorizon(bx + i * bw, by + j * bh, bz + k * bd, ex, ey, ez, sqrEyeDistance, sqrCosGlobeSize, sqrCosConeOpening)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  public static boolean isOBBBehindHorizon(ILcdGeocentricReference aWorldReference,
                                           TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D,
                                           TLinOBB aOBB) {
    double sqrRadius = getSqrRadius(aWorldReference);
    double sqrEyeDistance = getSqrEyeDistance(aViewXYZWorldTransformation3D);
    double sqrCosGlobeSize = sqrEyeDistance - sqrRadius;
    double sqrCosConeOpening = sqrRadius;
    ILcdPoint eye = aViewXYZWorldTransformation3D.getEyePoint();
    double ex = eye.getX();
    double ey = eye.getY();
    double ez = eye.getZ();

    // Every corner in the list must be hidden, so an empty list yields true.
    List<ILcdPoint> corners = aOBB.getCorners();
    int nb = corners.size();
    for (int i = 0; i < nb; i++) {
      ILcdPoint p = corners.get(i);
      if (!isPointBehindHorizon(p.getX(), p.getY(), p.getZ(), ex, ey, ez, sqrEyeDistance, sqrCosGlobeSize, sqrCosConeOpening)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Hidden needs two tests. From the centre, P must lie outside the visible cap around the eye
   * direction. From the eye, P must lie inside the cone the sphere subtends. Example with R=1,
   * E=(2,0,0), P=(-1,0,0): E·P=-2 < 1·1 passes. Then |P-E|²=9 and E·(E-P)=6, which exceeds
   * sqrt(9·3)≈5.20, so P is hidden.
   */
  public static boolean isPointBehindHorizon(double aPx, double aPy, double aPz, double aEx, double aEy, double aEz, double sqrEyeDistance, double aSqrCosGlobeSize, double aSqrCosConeOpening) {
    double lp = aPx * aPx + aPy * aPy + aPz * aPz;
    double dot = aEx * aPx + aEy * aPy + aEz * aPz;
    // E·P < R|P| means the angle between P and E from the centre is wider than the horizon angle
    // acos(R/|E|).
    if (dot < Math.sqrt(lp * aSqrCosConeOpening)) {
      // Reuses both variables to become |P-E|² and E·(E-P), which are the squared length and
      // projection of the eye-to-point ray onto the eye-to-centre direction.
      lp = lp - 2 * dot + sqrEyeDistance;
      dot = -dot + sqrEyeDistance;
      // True when the angle at the eye between the centre and P is narrower than the tangent
      // angle, so the ray hits the globe before P.
      return dot > Math.sqrt(lp * aSqrCosGlobeSize);
    }
    return false;
  }

}
