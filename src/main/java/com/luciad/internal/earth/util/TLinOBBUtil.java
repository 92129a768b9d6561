package com.luciad.internal.earth.util;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.ArrayList;
import java.util.Collection;

import org.hiranabe.vecmath.Vector3d;

/**
 * Builds oriented bounding boxes and intersects rays with them. A box is stored as its minimum
 * corner plus three edge vectors whose lengths are the box sizes. Every pass over the points skips
 * any point with a NaN or infinite coordinate.
 */
public class TLinOBBUtil {

  private static final double defaultRelSizeEpsilon = 1e-3;

  private TLinOBBUtil() {
  }

  /**
   * Fast way to compute a bounding box around geocentric coordinates.
   */
  public static TLinOBB computeOBBAlongEllipsoid(
      Collection<? extends Vector3d> aPoints,
      ILcdEllipsoid aEllipsoid) {

    return computeOBBAlongEllipsoid(aPoints, aEllipsoid, defaultRelSizeEpsilon);
  }

  /**
   * Fast way to compute a bounding box around geocentric coordinates.
   */
  public static TLinOBB computeOBBAlongEllipsoid(
      Collection<? extends Vector3d> aPoints,
      ILcdEllipsoid aEllipsoid,
      double aRelSizeEpsilon) {

    // With no finite points the centroid is the origin.
    TLinVector3d center = computeCentroid(aPoints);
    // Multiplying the centroid coordinatewise by this factor gives the ellipsoid surface normal at
    // the centroid.
    TLinVector3d normal = getGeocentricNormalFactor(aEllipsoid);
    normal.mult(center);
    normal.normalize();
    TLinVector3d up = new TLinVector3d(0, 0, 1);
    TLinVector3d right = new TLinVector3d();
    // The cross product of world Z and the normal is horizontal. Crossing the normal and right
    // then gives an up axis orthogonal to both.
    right.cross(up, normal);
    up.cross(normal, right);

    return computeOBBFromAxes(aPoints, center, right, up, normal, aRelSizeEpsilon);
  }

  /**
   * Fast conversion to vector that can be used to transform a world position into a geocentric normal
   * vector by coordinatewise multiplying.
   */
  public static TLinVector3d getGeocentricNormalFactor(ILcdEllipsoid aEllipsoid) {
    // This is the gradient of x²/a² + y²/a² + z²/b², so its direction is the surface normal. For
    // example, the point (a, 0, 0) gives (2/a, 0, 0), which normalizes to (1, 0, 0).
    double semiMajorAxis = aEllipsoid.getA();
    double semiMinorAxis = aEllipsoid.getB();
    return new TLinVector3d(2 / (semiMajorAxis * semiMajorAxis), 2 / (semiMajorAxis * semiMajorAxis), 2 / (semiMinorAxis * semiMinorAxis));
  }

  /**
   * Computes a bounding box around the points, with its axes taken from a principal component analysis
   * of the points.
   */
  public static TLinOBB computeOBB(Collection<? extends Vector3d> aPoints) {
    return computeOBB(aPoints, defaultRelSizeEpsilon);
  }

  /**
   * Computes a bounding box around the points, with its axes taken from a principal component analysis
   * of the points.
   *
   * @param aRelSizeEpsilon The relative size hull margin compared to the dimensions of the OBB.
   */
  public static TLinOBB computeOBB(Collection<? extends Vector3d> aPoints, double aRelSizeEpsilon) {
    TLinVector3d center = computeCentroid(aPoints);
    // The covariance matrix is symmetric, so the columns of V are orthogonal eigenvectors.
    Matrix covariance = computeCovariance(aPoints, center);
    EigenvalueDecomposition decomposition = covariance.eig();
    Matrix eigenvectors = decomposition.getV();
    TLinVector3d axisX = new TLinVector3d(eigenvectors.get(0, 0), eigenvectors.get(1, 0), eigenvectors.get(2, 0));
    TLinVector3d axisY = new TLinVector3d(eigenvectors.get(0, 1), eigenvectors.get(1, 1), eigenvectors.get(2, 1));
    TLinVector3d axisZ = new TLinVector3d(eigenvectors.get(0, 2), eigenvectors.get(1, 2), eigenvectors.get(2, 2));

    return computeOBBFromAxes(aPoints, center, axisX, axisY, axisZ, aRelSizeEpsilon);
  }

  /**
   * Computes the OBB given 3 axes.
   */
  public static TLinOBB computeOBB(
      Collection<? extends Vector3d> aPoints,
      double aRelSizeEpsilon,
      TLinVector3d aAxisX,
      TLinVector3d aAxisY,
      TLinVector3d aAxisZ) {

    // The given axis vectors are normalized and scaled in place, so the caller's vectors change.
    TLinVector3d center = computeCentroid(aPoints);
    return computeOBBFromAxes(aPoints, center, aAxisX, aAxisY, aAxisZ, aRelSizeEpsilon);
  }

  /**
   * Normalizes the axes, measures the point extents along them and widens each extent by
   * aRelSizeEpsilon of its size on both sides. It then moves aCenter to the minimum corner and
   * scales each axis to the edge length. For example, x from -2 to 8 with 1e-3 becomes -2.01 to
   * 8.01, and axisX gets length 10.02. aCenter and all axes are modified in place.
   */
  private static TLinOBB computeOBBFromAxes(
      Collection<? extends Vector3d> aPoints,
      TLinVector3d aCenter,
      TLinVector3d aAxisX,
      TLinVector3d aAxisY,
      TLinVector3d aAxisZ,
      double aRelSizeEpsilon) {

    aAxisX.normalize();
    aAxisY.normalize();
    aAxisZ.normalize();

    Vector3d[] minMax = computeMinMax(aPoints, aCenter, aAxisX, aAxisY, aAxisZ);
    Vector3d min = minMax[0];
    Vector3d max = minMax[1];

    double epsX = (max.x - min.x) * aRelSizeEpsilon;
    double epsY = (max.y - min.y) * aRelSizeEpsilon;
    double epsZ = (max.z - min.z) * aRelSizeEpsilon;

    min.x -= epsX;
    max.x += epsX;
    min.y -= epsY;
    max.y += epsY;
    min.z -= epsZ;
    max.z += epsZ;

    // This must run before the scaling below, because it needs the unit axes.
    aCenter.add(
        min.x * aAxisX.x + min.y * aAxisY.x + min.z * aAxisZ.x,
        min.x * aAxisX.y + min.y * aAxisY.y + min.z * aAxisZ.y,
        min.x * aAxisX.z + min.y * aAxisY.z + min.z * aAxisZ.z);
    aAxisX.scale(max.x - min.x);
    aAxisY.scale(max.y - min.y);
    aAxisZ.scale(max.z - min.z);
    return new TLinOBB(aCenter, aAxisX, aAxisY, aAxisZ);
  }

  private static Vector3d[] computeMinMax(
      Collection<? extends Vector3d> aPoints,
      TLinVector3d aCenter,
      TLinVector3d aAxisX,
      TLinVector3d aAxisY,
      TLinVector3d aAxisZ) {

    // The extremes start inverted so the first finite point sets both. If no point is finite, max
    // stays below min and the clamps below are skipped.
    TLinVector3d min = new TLinVector3d(Double.MAX_VALUE);
    TLinVector3d max = new TLinVector3d(-Double.MAX_VALUE);
    Vector3d result = new Vector3d();
    // This vector is reused for every point, so no allocation happens per point.
    Vector3d v = new TLinVector3d();
    for (Vector3d p : aPoints) {
      if (!isFinite(p)) {
        continue;
      }

      // Center the variables
      v.set(p.x - aCenter.x, p.y - aCenter.y, p.z - aCenter.z);
      projectOntoAxes(v, aAxisX, aAxisY, aAxisZ, result);
      max.max(result);
      min.min(result);
    }
    // Widens an extent thinner than defaultRelSizeEpsilon to exactly that absolute size, centered
    // on the data, whatever aRelSizeEpsilon is. For example, min = max = 5 becomes 4.9995 to
    // 5.0005, so no edge has zero length.
    if (max.x >= min.x && max.x < min.x + defaultRelSizeEpsilon) {
      double cx = (max.x + min.x) / 2;
      min.x = cx - (defaultRelSizeEpsilon / 2);
      max.x = cx + (defaultRelSizeEpsilon / 2);
    }
    if (max.y >= min.y && max.y < min.y + defaultRelSizeEpsilon) {
      double cy = (max.y + min.y) / 2;
      min.y = cy - (defaultRelSizeEpsilon / 2);
      max.y = cy + (defaultRelSizeEpsilon / 2);
    }
    if (max.z >= min.z && max.z < min.z + defaultRelSizeEpsilon) {
      double cz = (max.z + min.z) / 2;
      min.z = cz - (defaultRelSizeEpsilon / 2);
      max.z = cz + (defaultRelSizeEpsilon / 2);
    }
    return new Vector3d[]{min, max};
  }

  private static void projectOntoAxes(
      Vector3d aP,
      TLinVector3d aAxisX,
      TLinVector3d aAxisY,
      TLinVector3d aAxisZ,
      Vector3d aResultSFCT) {

    aResultSFCT.x = aP.dot(aAxisX);
    aResultSFCT.y = aP.dot(aAxisY);
    aResultSFCT.z = aP.dot(aAxisZ);
  }

  /**
   * Returns the origin when there are no finite points.
   */
  private static TLinVector3d computeCentroid(Collection<? extends Vector3d> aPoints) {
    TLinVector3d result = new TLinVector3d(0, 0, 0);
    int count = 0;
    for (Vector3d p : aPoints) {
      if (!isFinite(p)) {
        continue;
      }
      result.x += p.x;
      result.y += p.y;
      result.z += p.z;
      count++;
    }
    if (count > 0) {
      result.x /= count;
      result.y /= count;
      result.z /= count;
    }
    return result;
  }

  private static boolean isFinite(Vector3d aVector3d) {
    return !Double.isNaN(aVector3d.x) && !Double.isInfinite(aVector3d.x) &&
           !Double.isNaN(aVector3d.y) && !Double.isInfinite(aVector3d.y) &&
           !Double.isNaN(aVector3d.z) && !Double.isInfinite(aVector3d.z);
  }


  /**
   * The sums are not divided by the point count. Scaling does not change the eigenvectors.
   * Non-finite points are skipped exactly as in the centroid pass.
   */
  private static Matrix computeCovariance(Collection<? extends Vector3d> aPoints, Vector3d aCenter) {
    double[][] m = new double[3][3];
    double x, y, z;
    for (Vector3d p : aPoints) {
      if (!isFinite(p)) {
        continue;
      }
      x = p.x - aCenter.x;
      y = p.y - aCenter.y;
      z = p.z - aCenter.z;
      m[0][0] += x * x;
      m[0][1] += x * y;
      m[0][2] += x * z;
      m[1][0] += x * y;
      m[1][1] += y * y;
      m[1][2] += y * z;
      m[2][0] += x * z;
      m[2][1] += y * z;
      m[2][2] += z * z;

    }
    return new Matrix(m);
  }

  /**
   * Computes an Oriented Bounding Box around part of the world covered by the given rectangular model bounds,
   * which are transformed to world coordinates with the given {@link ILcdModelXYZWorldTransformation}.
   *
   * @param aModelBounds The model bounds to calculate an OBB from.
   * @param aModelXYZWorldTransformation The transformation to generate world coordinates to test against the OBB.
   * @return The OBB about the given model bounds.
   * @throws TLcdNoBoundsException if the model bounds cannot be transformed to world bounds.
   */
  public static TLinOBB computeOBB(ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation) throws TLcdNoBoundsException {
    // Dense sampling is only used for small enough bounds. Larger bounds, or a failing sample
    // transformation, fall back to the 8 corners of the world bounds.
    if (fitsWithinWorldLimits(aModelBounds, aModelXYZWorldTransformation.getModelReference())) {
      try {
        double REL_BORDER = 0.01;
        ILcd3DEditablePoint modelPoint = aModelBounds.getLocation().cloneAs3DEditablePoint();

        // nx and ny are always at least 3 and nz is 1 or 2, so the divisions by n - 1 below never
        // divide by zero.
        int nx = sampleCountX(aModelBounds, aModelXYZWorldTransformation);
        int ny = sampleCountY(aModelBounds, aModelXYZWorldTransformation);
        int nz = sampleCountZ(aModelBounds, aModelXYZWorldTransformation);

        ArrayList<TLinVector3d> boundingBoxPoints = new ArrayList<>(nx * ny * nz);
        double w = aModelBounds.getWidth();
        double h = aModelBounds.getHeight();
        double d = aModelBounds.getDepth();
        modelPoint.translate3D(
            -w * REL_BORDER,
            -h * REL_BORDER,
            nz != 1 ? -d * REL_BORDER : 0);
        double x0 = aModelBounds.getLocation().getX();
        double y0 = aModelBounds.getLocation().getY();
        double z0 = aModelBounds.getLocation().getZ();

        // Each span grows by twice REL_BORDER of its size. For example, a width of 20 becomes
        // 20.4. Depth only grows when it is sampled on two levels.
        w = w + w * 2.0 * REL_BORDER;
        h = h + h * 2.0 * REL_BORDER;
        d = d + (nz != 1 ? d * 2.0 * REL_BORDER : 0);

        for (int x = 0; x < nx; x++) {
          for (int y = 0; y < ny; y++) {
            for (int z = 0; z < nz; z++) {
              // Resets the point to the bounds location before each offset so translations do not
              // accumulate.
              modelPoint.move3D(x0, y0, z0);
              modelPoint.translate3D(
                  (double) x / (nx - 1) * w,
                  (double) y / (ny - 1) * h,
                  nz != 1 ? (((double) z / (nz - 1)) * d) : 0);
              TLinVector3d wp = new TLinVector3d();
              aModelXYZWorldTransformation.modelPoint2worldSFCT(modelPoint, wp);
              boundingBoxPoints.add(wp);
            }
          }
        }
        return TLinOBBUtil.computeOBB(boundingBoxPoints);
      } catch (TLcdOutOfBoundsException e) {
        // A sample point could not be transformed to world coordinates.
        // Fall back on the less accurate world bounds method.
      }
    }
    // Only the 8 corners of the axis-aligned world bounds are used here.
    TLcdXYZBounds worldBounds = new TLcdXYZBounds();
    aModelXYZWorldTransformation.modelBounds2worldSFCT(aModelBounds, worldBounds);
    ArrayList<TLinVector3d> boundingBoxPoints = new ArrayList<>(8);
    for (int x = 0; x < 2; x++) {
      for (int y = 0; y < 2; y++) {
        for (int z = 0; z < 2; z++) {
          boundingBoxPoints.add(new TLinVector3d(
              worldBounds.getLocation().getX() + x * worldBounds.getWidth(),
              worldBounds.getLocation().getY() + y * worldBounds.getHeight(),
              worldBounds.getLocation().getZ() + z * worldBounds.getDepth()));
        }
      }
    }
    return TLinOBBUtil.computeOBB(boundingBoxPoints);
  }

  /**
   * Geodetic bounds are compared in degrees. For other references, sizes are divided by the unit
   * of measure before comparing them with MAX_SIZE_METERS.
   */
  private static boolean fitsWithinWorldLimits(ILcdBounds aModelBounds, ILcdModelReference aModelReference) {
    double MAX_REL_WORLD_SIZE = 0.2;
    double MAX_SIZE_METERS = 8006160.382114372;
    if (aModelReference instanceof ILcdGeodeticReference) {
      return aModelBounds.getWidth() < 72.0 &&
             aModelBounds.getHeight() < 18.0 &&
             aModelBounds.getDepth() < MAX_SIZE_METERS;
    } else {
      double uom = TLinEarthTileSetUtil.getUnitOfMeasure(aModelReference);
      return aModelBounds.getWidth() / uom < MAX_SIZE_METERS &&
             aModelBounds.getHeight() / uom < MAX_SIZE_METERS &&
             aModelBounds.getDepth() / uom < MAX_SIZE_METERS;
    }
  }

  private static int sampleCountX(ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aTransformation) {
    return sampleCount(aModelBounds.getWidth(), aTransformation);
  }

  private static int sampleCountY(ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aTransformation) {
    return sampleCount(aModelBounds.getHeight(), aTransformation);
  }

  /**
   * Rounds to the nearest count and never returns fewer than 3, so both edges and a middle sample
   * are taken. For example, a 45 degree span gives (int)(4.5 + 0.5) = 5.
   */
  private static int sampleCount(double aSize, ILcdModelXYZWorldTransformation aTransformation) {
    double SAMPLE_INTERVAL_DEGREES = 10;
    double SAMPLE_INTERVAL_METERS = 1.4411088687805867E9;
    int n;
    ILcdModelReference mr = aTransformation.getModelReference();
    if (mr instanceof ILcdGeodeticReference) {
      n = (int) (aSize / SAMPLE_INTERVAL_DEGREES + 0.5);
    } else {
      double uom = TLinEarthTileSetUtil.getUnitOfMeasure(mr);
      n = (int) (aSize / (uom * SAMPLE_INTERVAL_METERS) + 0.5);
    }
    return Math.max(3, n);
  }

  /**
   * Flat bounds are sampled on a single depth level.
   */
  private static int sampleCountZ(ILcdBounds aModelBounds, ILcdModelXYZWorldTransformation aTransformation) {
    return aModelBounds.getDepth() == 0.0 ? 1 : 2;
  }

  /**
   * Compute ray/box intersection
   *
   * @param aRayOrigin      Origin of the ray
   * @param aRayDestination A second point on the ray
   * @param aOBB            The oriented bounding box
   * @param aTMin           If returns true, this array will hold the ray parameter of the intersection.
   * @return true if the ray intersects the box.
   */
  public static boolean rayOBBIntersection(
      ILcdPoint aRayOrigin,
      ILcdPoint aRayDestination,
      TLinOBB aOBB,
      double[] aTMin) {
    // The direction is destination minus origin, so t = 1 lands on aRayDestination.
    TLinVector3d origin = new TLinVector3d(aRayOrigin);
    TLinVector3d dir = new TLinVector3d(
        aRayDestination.getX() - aRayOrigin.getX(),
        aRayDestination.getY() - aRayOrigin.getY(),
        aRayDestination.getZ() - aRayOrigin.getZ());
    return rayOBBIntersectionWithDir(origin, dir, aOBB, aTMin);
  }

  /**
   * Compute ray/box intersection
   *
   * @param aRayOrigin The origin of the ray
   * @param aRayDir    A direction vector defining the ray
   * @param aOBB       The oriented bounding box
   * @param aTMin      If returns true, this array will hold the ray parameter of the intersection.
   * @return true if the ray intersects the box.
   */
  public static boolean rayOBBIntersectionWithDir(
      ILcdPoint aRayOrigin,
      ILcdPoint aRayDir,
      TLinOBB aOBB,
      double[] aTMin) {
    // A null box counts as a miss, and aTMin is left untouched.
    if (aOBB == null) {
      return false;
    }
    // Slab test. tNear is the largest entry parameter over the six planes and tFar the smallest
    // exit parameter. The ray misses as soon as tNear exceeds tFar.
    double tNear = -Double.MAX_VALUE;
    double tFar = Double.MAX_VALUE;
    final ArrayList<double[]> planes = aOBB.getPlanes();

    final double ox = aRayOrigin.getX();
    final double oy = aRayOrigin.getY();
    final double oz = aRayOrigin.getZ();
    final double dirX = aRayDir.getX();
    final double dirY = aRayDir.getY();
    final double dirZ = aRayDir.getZ();


    for (int i = 0; i < 6; i++) {
      double[] plane = planes.get(i);
      double vd = plane[0] * dirX + plane[1] * dirY + plane[2] * dirZ;
      double vn = TLinOBB.distanceToPlane(ox, oy, oz, plane);
      // A ray parallel to a plane misses when its origin is on the positive side. Otherwise that
      // plane puts no limit on t.
      if (vd == 0.0) {
        if (vn > 0.0) {
          return false;
        } // else keep intersection
      } else {
        double t = -vn / vd;
        if (vd < 0) {
          // From front to back
          if (t > tFar) {
            return false;
          } // Out of bounds
          if (t > tNear) {
            tNear = t;
          }
        } else {
          // From back to front
          if (t < tNear) {
            return false;
          } // Out of bounds
          if (t < tFar) {
            tFar = t;
          }
        }
      }
    }
    // When the origin is inside the box (tNear < 0), the exit parameter is reported instead. aTMin
    // needs at least one element.
    if (tFar < 0.0) {
      return false;
    }
    aTMin[0] = (tNear >= 0.0) ? tNear : tFar;
    return true;
  }
}
