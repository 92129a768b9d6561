package com.luciad.internal.view.immutable;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.PointList;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.List;

/**
 * Tests that check whether points, bounds etc. are hidden behind the globe as seen from the eye of the view.
 */
public class VisibilityTests {

  private VisibilityTests() {
  }

  /**
   * Uses the smaller semi-axis, so the tests treat the globe as the sphere inscribed in the
   * ellipsoid. A point hidden only by the equatorial bulge is reported as visible.
   */
  public static double squaredEllipsoidRadius(ILcdGeocentricReference aW) {
    ILcdEllipsoid ellipsoid = aW.getGeodeticDatum().getEllipsoid();
    double minor = Math.min(ellipsoid.getA(), ellipsoid.getB());
    return minor * minor;
  }

  /**
   * Squared distance of the eye from the origin of the world reference.
   */
  public static double squaredLength(TLspViewXYZWorldTransformation3D aLWTransformation) {
    ILcdPoint eye = aLWTransformation.getEyePoint();
    double x = eye.getX();
    double y = eye.getY();
    double z = eye.getZ();
    return x * x + y * y + z * z;
  }

  /**
   * Tests if the given point is hidden behind the globe.
   */
  public static boolean isPointOccluded(ILcdGeocentricReference aRefW, TLspViewXYZWorldTransformation3D aLWTransformation, ILcdPoint aPoint) {

    //Squared quantities used by the occlusion cone test.
    double aSquaredRadius = squaredEllipsoidRadius(aRefW);
    double aSquaredL = squaredLength(aLWTransformation);
    // Squared length of a tangent from the eye to the sphere. It is negative when the eye is
    // inside the sphere. The square root in isOccludedByGlobe then yields NaN, so no point is
    // reported occluded.
    double aSqMrsqr = aSquaredL - aSquaredRadius;
    double aSquaredR = aSquaredRadius;

    ILcdPoint eye = aLWTransformation.getEyePoint();
    double aEyeX = eye.getX();
    double aEyeY = eye.getY();
    double aEyeZ = eye.getZ();

    return isOccludedByGlobe(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aEyeX, aEyeY, aEyeZ, aSquaredL, aSqMrsqr, aSquaredR);
  }

  /**
   * Tests if the given bounds are entirely hidden behind the globe. Only the eight corner points are checked, so a box
   * whose corners are all hidden is classified as hidden even if part of it is not.
   */
  public static boolean isBoundsOccluded(ILcdGeocentricReference aRefW, TLspViewXYZWorldTransformation3D aLWTransformation, ILcdBounds aBounds) {
    double aSquaredRadius = squaredEllipsoidRadius(aRefW);
    double aSquaredL = squaredLength(aLWTransformation);
    double aSqMrsqr = aSquaredL - aSquaredRadius;
    double aSquaredR = aSquaredRadius;

    final ILcdPoint aEye = aLWTransformation.getEyePoint();
    return isBoxOccluded(aBounds, aEye, aSquaredL, aSqMrsqr, aSquaredR);
  }

  public static boolean isBoxOccluded(ILcdBounds aBounds, ILcdPoint aEye, double aSquaredL, double aSqMrsqr, double aSquaredR) {
    ILcdPoint aBoundsLocation = aBounds.getLocation();
    double aBoundsMinX = aBoundsLocation.getX();
    double aBoundsMinY = aBoundsLocation.getY();
    double aBoundsMinZ = aBoundsLocation.getZ();
    double aBoundsWidth = aBounds.getWidth();
    double aBoundsHeight = aBounds.getHeight();
    double aBoundsDepth = aBounds.getDepth();

    double aEyeX = aEye.getX();
    double aEyeY = aEye.getY();
    double aEyeZ = aEye.getZ();

    // Corners are the minimum plus 0 or 1 times each size. The first visible corner ends the test.
    for (int i = 0; i < 2; i++) {
      double aBoundsX = (aBoundsMinX + i * aBoundsWidth);
      for (int j = 0; j < 2; j++) {
        double aBoundsY = (aBoundsMinY + j * aBoundsHeight);
        for (int k = 0; k < 2; k++) {
          double aBoundsZ = (aBoundsMinZ + k * aBoundsDepth);
          if (!isOccludedByGlobe(aBoundsX, aBoundsY, aBoundsZ, aEyeX, aEyeY, aEyeZ, aSquaredL, aSqMrsqr, aSquaredR)) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Tests if all the given points are hidden behind the globe.
   */
  public static boolean areAllPointsOccluded(ILcdGeocentricReference aRefW, TLspViewXYZWorldTransformation3D aLWTransformation, PointList aPoints) {
    //Squared quantities used by the occlusion cone test.
    double aSquaredRadius = squaredEllipsoidRadius(aRefW);
    double aSquaredL = squaredLength(aLWTransformation);
    double aSqMrsqr = aSquaredL - aSquaredRadius;
    double aSquaredR = aSquaredRadius;

    ILcdPoint eye = aLWTransformation.getEyePoint();
    double aEyeX = eye.getX();
    double aEyeY = eye.getY();
    double aEyeZ = eye.getZ();

    // Raw list: each element must be a Point2 or the cast throws. An empty list yields true.
    List pointList = aPoints.getPoints();
    int numberPoints = pointList.size();

    // For all the points
    for (int i = 0; i < numberPoints; ++i) {
      ILcdPoint aPoint = (ILcdPoint) pointList.get(i);
      if (!isOccludedByGlobe(aPoint.getX(), aPoint.getY(), aPoint.getZ(), aEyeX, aEyeY, aEyeZ, aSquaredL, aSqMrsqr, aSquaredR)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns {@code true} if the given point lies on the far side of the globe and inside the cone formed by all lines
   * through the eye point that are tangent to the globe, {@code false} otherwise. This method does not take elevation
   * data into account.
   */
  public static boolean isOccludedByGlobe(double p_x, double p_y, double p_z,
                                          double e_x, double e_y, double e_z,
                                          double aSquaredL, double aSqMrsqr, double aSquaredR) {
    // distance of point from origin squared
    double aPSqrX2Y2Z2 = p_x * p_x + p_y * p_y + p_z * p_z;
    // Example with R = 1 and the eye at (0, 0, 3), so aSquaredL = 9 and aSqMrsqr = 8. For (0, 0,
    // -2) the dot product is -6, below 2, and 6 + 9 = 15 exceeds √(25 · 8) ≈ 14.1, so the point is
    // occluded. For (2, 0, 0), 9 does not exceed √(13 · 8) ≈ 10.2, so it is visible.
    double aEdotP = e_x * p_x + e_y * p_y + e_z * p_z;

    // The point is on the far side when the angle θ between the eye and point directions satisfies
    // cos θ < R / |E|. The cone test then compares E·(E − P) with |E − P| times the tangent
    // length; a negative left side always fails.
    if (aEdotP < Math.sqrt(aPSqrX2Y2Z2 * aSquaredR)) {
      // Far side of the globe: check whether the point lies inside the tangent cone
      return -aEdotP + aSquaredL > Math.sqrt((aPSqrX2Y2Z2 - 2 * aEdotP + aSquaredL) * aSqMrsqr);
    }

    return false;
  }
}
