package com.luciad.internal.earth.bounds;

import Jama.Matrix;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Point3D;
import com.luciad.shape.editable.ModelRect;
import com.luciad.shape.editable.Vertex;
import com.luciad.transformation.ModelTransformation;
import com.luciad.util.TransformException;
import com.luciad.util.ViewException;

import java.util.ArrayList;
import java.util.Collection;

import org.hiranabe.vecmath.Vector3d;

/**
 * Computation of oriented bounding boxes. This class offers several ways to compute oriented bounding boxes,
 * depending on what a client requires:
 * <ul>
 *   <li>A box aligned with the principal axes</li>
 *   <li>A box with given axes</li>
 *   <li>A box aligned with the surface normal of an ellipsoid</li>
 * </ul>
 */
public class OrientedBoxFitter {
  /**
   * Serves both as the default relative padding and, in projectExtremes, as the minimum absolute
   * extent of the box along each axis.
   */
  private static final double EPSILON = 1e-3;

  private OrientedBoxFitter() {
  }

  /**
   * Fit a bounding box to the coordinates provided by <code>aPoints</code>. The box is oriented along
   * the surface normal of <code>aEllipsoid</code> at the centroid of the points.
   *
   * @param aPoints - Geocentric positions of points to fit the box onto.
   * @param aEllipsoid - Ellipsoid to fit the box to.
   *
   * @return Fitted box.
   */
  public static OrientedBox fitToEllipsoid(Collection<? extends Vector3d> aPoints,
                                           Ellipsoid aEllipsoid) {
    return fitToEllipsoid(aPoints, aEllipsoid, EPSILON);
  }

  /**
   * Fit a bounding box to the coordinates provided by <code>aPoints</code>. The box is oriented along
   * the surface normal of <code>aEllipsoid</code> at the centroid of the points.
   *
   * @param aPoints - Geocentric positions of points to fit the box onto.
   * @param aEllipsoid - Ellipsoid to fit the box to.
   * @param aEpsilon - The relative amount of 'slack' that is added to ensure all points will always be inside the box.
   *
   * @return Fitted box.
   */
  public static OrientedBox fitToEllipsoid(Collection<? extends Vector3d> aPoints,
                                           Ellipsoid aEllipsoid,
                                           double aEpsilon) {
    MutableVector3d origin = centroid(aPoints);
    // The gradient of x²/a² + y²/a² + z²/b² at the centroid points along the surface normal there.
    // Normalized, it becomes the box's up axis.
    MutableVector3d z = ellipsoidScale(aEllipsoid);
    z.multiplyComponents(origin);
    z.normalize();
    // Starting from the polar axis, y = north × up points east and x = up × y points north, giving
    // an orthogonal frame. The centroid must lie off the polar axis: there up is parallel to
    // (0,0,1) and the first cross product is zero.
    MutableVector3d x = new MutableVector3d(0,0,1);
    MutableVector3d y = new MutableVector3d();
    y.cross(x, z);
    x.cross(z, y);
    // The east vector is passed as the box X axis and north as the box Y axis.
    return buildBox(aPoints, origin, y, x, z, aEpsilon);
  }

  public static MutableVector3d ellipsoidScale(Ellipsoid aEllipsoid) {
    double a = aEllipsoid.getA();
    double b = aEllipsoid.getB();
    // These are the per-coordinate factors of the gradient of x²/a² + y²/a² + z²/b². Multiplying
    // them componentwise by a point gives the gradient at that point.
    return new MutableVector3d(2 / (a*a), 2 / (a*a), 2 / (b*b));
  }

  /**
   * Fit a bounding box to the coordinates provided by <code>aPoints</code>. The resulting
   * box will be aligned with the principal axes of the points.
   *
   * @param aPoints - Point positions the fitted box will contain.
   *
   * @return Fitted box.
   */
  public static OrientedBox fitOrientedBox(Collection<? extends Vector3d> aPoints) {
    return fitPrincipalAxes(aPoints, EPSILON);
  }

  /**
   * Fit a bounding box to the coordinates provided by <code>aPoints</code>. The resulting
   * box will be axially aligned with the eigen vectors of the moments matrix.
   *
   * @param aPoints - Point positions the fitted box will contain.
   * @param aEpsilon - The relative amount of 'slack' that is added to ensure all points will always be inside the box.
   *
   * @return Fitted box.
   */
  public static OrientedBox fitPrincipalAxes(Collection<? extends Vector3d> aPoints,
                                             double aEpsilon) {
    MutableVector3d origin = centroid(aPoints);
    // The scatter matrix is symmetric, so its eigenvectors (the columns of V) are orthogonal and
    // serve as box axes. Leaving it undivided by the point count does not change them.
    Matrix eigen = covariance(aPoints, origin).eig().getV();
    return buildBox(aPoints, origin,
                    new MutableVector3d(eigen.get(0, 0), eigen.get(1, 0), eigen.get(2, 0)),
                    new MutableVector3d(eigen.get(0, 1), eigen.get(1, 1), eigen.get(2, 1)),
                    new MutableVector3d(eigen.get(0, 2), eigen.get(1, 2), eigen.get(2, 2)),
                    aEpsilon);
  }

  /**
   * Fit a tightly oriented bounding box to the coordinates provided by <code>aPoints</code>
   * which are fixed according to the provided axes. The origin of the box will
   * be computed, but the orientation axes used will be as provided.
   *
   * @param aPoints - Point positions the fitted box will contain.
   * @param aEpsilon - The relative amount of 'slack' that is added to ensure all points will always be inside the box.
   *
   * @return Fitted box.
   */
  public static OrientedBox fitWithAxes(Collection<? extends Vector3d> aPoints,
                                        double aEpsilon,
                                        MutableVector3d aXAxis, MutableVector3d aYAxis, MutableVector3d aZAxis) {
    // The caller's axis vectors are normalized and scaled in place and become the box's edge
    // vectors. Later changes to them therefore change the box.
    MutableVector3d origin = centroid(aPoints);
    return buildBox(aPoints, origin, aXAxis, aYAxis, aZAxis, aEpsilon);
  }

  private static OrientedBox buildBox(Collection<? extends Vector3d> aPoints,
                                      MutableVector3d aOrigin,
                                      MutableVector3d aXAxis, MutableVector3d aYAxis, MutableVector3d aZAxis,
                                      double aEpsilon) {
    // Axes must be unit length so that the dot products in projectExtremes give coordinates along
    // them.
    aXAxis.normalize();
    aYAxis.normalize();
    aZAxis.normalize();
    Vector3d[] minMax = projectExtremes(aPoints, aOrigin, aXAxis, aYAxis, aZAxis);
    Vector3d minPoint = minMax[0];
    Vector3d maxPoint = minMax[1];

    // Padding is relative to each extent and is applied on both sides. An extent of 100 with
    // aEpsilon 1e-3 grows by 0.1 at each end, to 100.2.
    double offsetX = (maxPoint.x - minPoint.x) * aEpsilon;
    double offsetY = (maxPoint.y - minPoint.y) * aEpsilon;
    double offsetZ = (maxPoint.z - minPoint.z) * aEpsilon;

    minPoint.x -= offsetX;
    maxPoint.x += offsetX;
    minPoint.y -= offsetY;
    maxPoint.y += offsetY;
    minPoint.z -= offsetZ;
    maxPoint.z += offsetZ;

    aOrigin.setCoordinates(aOrigin.x + minPoint.x * aXAxis.x + minPoint.y * aYAxis.x + minPoint.z * aZAxis.x,
            aOrigin.y + minPoint.x * aXAxis.y + minPoint.y * aYAxis.y + minPoint.z * aZAxis.y,
            aOrigin.z + minPoint.x * aXAxis.z + minPoint.y * aYAxis.z + minPoint.z * aZAxis.z);
    // Scaling the unit axes by the padded extents makes them the box's edge vectors.
    aXAxis.scale(maxPoint.x - minPoint.x);
    aYAxis.scale(maxPoint.y - minPoint.y);
    aZAxis.scale(maxPoint.z - minPoint.z);
    return new OrientedBox(aOrigin, aXAxis, aYAxis, aZAxis);
  }

  private static Vector3d[] projectExtremes(Collection<? extends Vector3d> aVector3ds, MutableVector3d aOrigin,
                                            MutableVector3d aXAxis, MutableVector3d aYAxis, MutableVector3d aZAxis) {
    // With no finite point the minimum stays above the maximum, so the widening below is skipped
    // for every axis.
    MutableVector3d minPoint = new MutableVector3d(Double.MAX_VALUE);
    MutableVector3d maxPoint = new MutableVector3d(-Double.MAX_VALUE);
    Vector3d point = new Vector3d();
    Vector3d offset = new MutableVector3d();

    for (Vector3d _point : aVector3ds) {
      // Non-finite points are skipped here as in centroid and covariance, so a single NaN cannot
      // spoil the extremes.
      if (!isFinite(_point)) {
        continue;
      }
      offset.set(_point.x - aOrigin.x, _point.y - aOrigin.y, _point.z - aOrigin.z);
      projectOnAxes(offset, aXAxis, aYAxis, aZAxis, point);
      maxPoint.maxWith(point);
      minPoint.minWith(point);
    }

    // box can't have 0 extent, so make it at least as large as EPSILON units
    if ( maxPoint.x >= minPoint.x && maxPoint.x < (minPoint.x + EPSILON) ) {
      double cx = (maxPoint.x + minPoint.x) / 2.0;
      minPoint.x = cx - EPSILON / 2.0; // half left
      maxPoint.x = cx + EPSILON / 2.0; // half right
    }
    if ( maxPoint.y >= minPoint.y && maxPoint.y < (minPoint.y + EPSILON) ) {
      double cy = (maxPoint.y + minPoint.y) / 2.0;
      minPoint.y = cy - EPSILON / 2.0; // half bottom
      maxPoint.y = cy + EPSILON / 2.0; // half top
    }
    if ( maxPoint.z >= minPoint.z && maxPoint.z < (minPoint.z + EPSILON) ) {
      double cz = (maxPoint.z + minPoint.z) / 2.0;
      minPoint.z = cz - EPSILON / 2.0; // half in front
      maxPoint.z = cz + EPSILON / 2.0; // half behind
    }

    return new Vector3d[] { minPoint, maxPoint };
  }

  private static void projectOnAxes(Vector3d aPoint,
                                    MutableVector3d aXAxis, MutableVector3d aYAxis, MutableVector3d aZAxis,
                                    Vector3d aResult) {
    aResult.x = aPoint.dot(aXAxis);
    aResult.y = aPoint.dot(aYAxis);
    aResult.z = aPoint.dot(aZAxis);
  }

  private static MutableVector3d centroid(Collection<? extends Vector3d> aVector3ds) {
    double x = 0;
    double y = 0;
    double z = 0;
    int nr = 0;
    for (Vector3d vector3d : aVector3ds) {
      if (!isFinite(vector3d)) {
        continue;
      }
      x += vector3d.x;
      y += vector3d.y;
      z += vector3d.z;
      nr++;
    }
    // An empty collection, or one with only non-finite points, yields (0,0,0).
    MutableVector3d centroid = new MutableVector3d(0, 0, 0);
    if (nr > 0) {
      centroid.x = x/ nr;
      centroid.y = y / nr;
      centroid.z = z / nr;
    }

    return centroid;
  }

  private static boolean isFinite(Vector3d aVector3d) {
    return !(Double.isNaN(aVector3d.x) || Double.isInfinite(aVector3d.x) ||
             Double.isNaN(aVector3d.y) || Double.isInfinite(aVector3d.y) ||
             Double.isNaN(aVector3d.z) || Double.isInfinite(aVector3d.z));
  }

  private static Matrix covariance(Collection<? extends Vector3d> aVector3ds, Vector3d aKernel) {
    double[][] values = new double[3][3];

    for (Vector3d vector3d : aVector3ds) {
      if (!isFinite(vector3d)) {
        continue;
      }
      double dx = vector3d.x - aKernel.x;
      double dy = vector3d.y - aKernel.y;
      double dz = vector3d.z - aKernel.z;

      // iteration over symmetric covariance matrix
      values[0][0] += dx * dx;
      values[0][1] += dx * dy;
      values[0][2] += dx * dz;

      values[1][0] += dx * dy;
      values[1][1] += dy * dy;
      values[1][2] += dy * dz;

      values[2][0] += dx * dz;
      values[2][1] += dy * dz;
      values[2][2] += dz * dz;
    }

    return new Matrix(values);
  }

  /**
   * <p/> Creates an oriented bounding box from a transformation and a model {@link Bounds Bounds}. The
   * transformation will be used here to transform the source coordinates into world coordinates.</p>
   *
   * @param aModelBounds The bounds of the model that has to be transformed.
   * @param aModelTransformation The transformation from the model to the world.
   *
   * @return A valid OrientedBox instance. For large bounds, or when a sampled point cannot be transformed,
   * the corner points of the transformed bounds are used to compute the enclosing oriented box.
   */
  public static OrientedBox fitToShape(ILcdBounds aModelBounds, ModelTransformation aModelTransformation) throws ViewException {
    if (isSmallShape(aModelBounds, aModelTransformation.getModelReference())) {
      try {
        double scaleFactor = 1.0 / 100.0;

        Vertex originSourcePoint = aModelBounds.getLocation().cloneAs3DEditablePoint();
        int lSourcePointCountX = sampleCountX(aModelBounds, aModelTransformation);
        int lSourcePointCountY = sampleCountY(aModelBounds, aModelTransformation);
        int lSourcePointCountZ = sampleCountZ(aModelBounds, aModelTransformation);
        ArrayList<Vector3d> lSourcePoints = new ArrayList<Vector3d>(lSourcePointCountX * lSourcePointCountY * lSourcePointCountZ);
        double lWidth = aModelBounds.getWidth();
        double lHeight = aModelBounds.getHeight();
        double lDepth = aModelBounds.getDepth();

        originSourcePoint.translate3D(-lWidth * scaleFactor,
                                   -lHeight * scaleFactor,
                                   lSourcePointCountZ != 1 ? -lDepth * scaleFactor : 0);
        final double originX = aModelBounds.getLocation().getX();
        final double originY = aModelBounds.getLocation().getY();
        final double originZ = aModelBounds.getLocation().getZ();

        // Each span is the extent plus 2% of it, so a width of 10 gives 10.2. Depth is only
        // widened when it is sampled twice.
        final double translateX = lWidth + 2.0 * lWidth * scaleFactor;
        final double translateY = lHeight + 2.0 * lHeight * scaleFactor;
        final double translateZ = lDepth + (lSourcePointCountZ != 1 ? 2.0 * lDepth * scaleFactor : 0.0);

        for (int lPointX = 0; lPointX < lSourcePointCountX; lPointX++) {
          for (int lPointY = 0; lPointY < lSourcePointCountY; lPointY++) {
            for (int lPointZ = 0; lPointZ < lSourcePointCountZ; lPointZ++) {
              // Each sample restarts from the bounds location before its offset is applied, so
              // rounding does not accumulate over the grid.
              originSourcePoint.move3D(originX, originY, originZ);
              // Dividing by count - 1 puts the first and last samples on the ends of the span. X
              // and Y always have at least 3 samples, and a single Z sample is handled separately
              // to avoid dividing by zero.
              originSourcePoint.translate3D((double) lPointX / (double) (lSourcePointCountX - 1) * translateX,
                                         (double) lPointY / (double) (lSourcePointCountY - 1) * translateY,
                                         lSourcePointCountZ != 1 ? (double) lPointZ / (double) (lSourcePointCountZ - 1) * translateZ : 0);
              MutableVector3d currentTarget = new MutableVector3d();
              aModelTransformation.transformPoint(originSourcePoint, currentTarget);
              lSourcePoints.add(currentTarget);
            }
          }
        }
        return OrientedBoxFitter.fitOrientedBox(lSourcePoints);
      } catch (TransformException e) {
        // fall back to the corner points of the transformed bounds
      }
    }

    // If any sample fails to transform, the whole grid is dropped and the box is fitted to the 8
    // corners of the axis-aligned transformed bounds instead.
    ModelRect lTransformedBounds = new ModelRect();
    aModelTransformation.transformBounds(aModelBounds, lTransformedBounds);

    // Find transformed shape corner points
    ArrayList<Vector3d> lPoints = new ArrayList<Vector3d>(8);
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        for (int k = 0; k < 2; k++) {
          lPoints.add(new MutableVector3d(lTransformedBounds.getLocation().getX() + i * lTransformedBounds.getWidth(),
                                   lTransformedBounds.getLocation().getY() + j * lTransformedBounds.getHeight(),
                                   lTransformedBounds.getLocation().getZ() + k * lTransformedBounds.getDepth()));
        }
      }
    }
    return OrientedBoxFitter.fitOrientedBox(lPoints);
  }

  private static boolean isSmallShape(ILcdBounds aModelBounds, ILcdModelReference aModelReference) {
    // For geodetic bounds this accepts widths under 72 and heights under 18 (0.2 of 360 and of
    // 90).
    double sizeThreshold = 0.2; // threshold for interpolation between transforming corner points and sampling shape points
    double geoSizeLimit = 8006160.382114372; // size limit for geo models
    boolean isSmall;
    if (aModelReference instanceof ILcdGeodeticReference) {
      isSmall = aModelBounds.getWidth() < 360 * sizeThreshold && aModelBounds.getHeight() < 90 * sizeThreshold && aModelBounds.getDepth() < geoSizeLimit;
    } else {
      // for non-geo models the sizes are first divided by the scale factor of the reference
      double scaleFactor = CoverageLookup.getScaleFactorForRef(aModelReference);
      // Non-geodetic sizes are divided by the reference's scale factor before being compared with
      // the same limit used for geodetic depth.
      isSmall = aModelBounds.getWidth() / scaleFactor < geoSizeLimit && aModelBounds.getHeight() / scaleFactor < geoSizeLimit && aModelBounds.getDepth() / scaleFactor < geoSizeLimit;
    }
    return isSmall;
  }

  private static int sampleCountX(ILcdBounds aModelBounds, ModelTransformation aModelTransformation) {
    return sampleCount(aModelBounds.getWidth(), aModelTransformation);
  }

  private static int sampleCountY(ILcdBounds aModelBounds, ModelTransformation aModelTransformation) {
    return sampleCount(aModelBounds.getHeight(), aModelTransformation);
  }

  private static int sampleCount(double aBoundsWidth, ModelTransformation aModelTransformation) {
    double samplesPerDegree = 10;
    double degreeSize = 1.4411088687805867E09;
    int count;
    ILcdModelReference mr = aModelTransformation.getModelReference();
    if (mr instanceof ILcdGeodeticReference) {
      // Compute the number of samples.
      count = (int) (aBoundsWidth / samplesPerDegree + 0.5D);
    } else {
      double scaleFactor = CoverageLookup.getScaleFactorForRef(mr);
      count = (int) (aBoundsWidth / (scaleFactor * degreeSize) + 0.5D);
    }

    // At least 3 samples keep both ends and a midpoint, and keep count - 1 non-zero in fitToShape.
    return Math.max(3, count);
  }

  private static int sampleCountZ(ILcdBounds aModelBounds, ModelTransformation aModelTransformation) {
    // Flat bounds need a single layer; otherwise the top and bottom are both sampled.
    return aModelBounds.getDepth() == 0 ? 1 : 2;
  }

  /**
   * Calculates the intersection, if any, of a line segment between the end points "start" and "end",  and the "box" (assumed to be a closed volume).
   * @param aStart the start position of the line segment.
   * @param aEnd the end position of the line segment.
   * @param aBox the box.
   * @param aIntersectionDistance used as output parameter. If an intersection is found, the position along the segment, as a fraction of its length, is put in the first element.
   * @return true if the segment intersects the box.
   */
  public static boolean intersectsSegment(Point3D aStart, Point3D aEnd, OrientedBox aBox, double[] aIntersectionDistance) {
    // Test intersection with the 6 planes
    MutableVector3d ray = new MutableVector3d(aStart);
    MutableVector3d direction =
        new MutableVector3d(aEnd.getX() - aStart.getX(), aEnd.getY() - aStart.getY(), aEnd.getZ() - aStart.getZ());

    // A hit past the end point counts only when the segment starts inside the box.
    return intersectsRay(ray, direction, aBox, aIntersectionDistance) &&
           (aIntersectionDistance[0] <= 1 || aBox.containsPoint(aStart));
  }

  /**
   * Calculates the intersection, if any, of a ray with the box.
   *
   * @param aRay the ray origin
   * @param aRayDir the ray direction
   * @param aBox the oriented box
   * @param aIntersectionDistance used to return results
   *
   * @return whether the ray intersects the box
   */
  public static boolean intersectsRay(Point3D aRay, Point3D aRayDir, OrientedBox aBox, double[] aIntersectionDistance) {
    // A missing box counts as a miss. aIntersectionDistance is written only when true is returned
    // and must hold at least one element.
    if (aBox == null) {
      return false;
    }

    // Slab test: t_near is the largest entry parameter and t_far the smallest exit parameter over
    // all faces. The ray misses once they cross.
    double t_near = -Double.MAX_VALUE;
    double t_far = Double.MAX_VALUE;
    double[] plane;
    ArrayList<double[]> planes = aBox.getPlanes();

    double px_nom,py_nom,pz_nom;
    double px_denom,py_denom,pz_denom;

    // ray origin and direction coordinates
    px_nom = aRay.getX();
    py_nom = aRay.getY();
    pz_nom = aRay.getZ();
    px_denom = aRayDir.getX();
    py_denom = aRayDir.getY();
    pz_denom = aRayDir.getZ();

    for (int i = 0; i < 6; i++) {
      plane = planes.get(i);

      // Despite its name this is the denominator, the normal's dot product with the direction. A
      // negative value means the ray moves against the outward normal and enters through this
      // face.
      double numerator = (plane[0] * px_denom + plane[1] * py_denom + plane[2] * pz_denom);
      double planeValue = -OrientedBox.planeValueAt(px_nom,py_nom,pz_nom, plane);

      if (numerator == 0.0) {
        // If planes are parallel we only need to know if the ray origin is inside the boundaries of the plane
        if (planeValue < 0.0) {
          return false;
        }
      } else {
        // This is the parameter where the ray meets this face's plane, in units of the direction
        // vector. For intersectsSegment, t = 1 is the end point.
        double t = planeValue / numerator;
        if (numerator < 0) {
          if (t > t_far) {
            return false;
          }
          if (t > t_near) {
            t_near = t;
          }
        } else {
          if (t < t_near) {
            return false;
          }
          if (t < t_far) {
            t_far = t;
          }
        }
      }
    }
    // Check overlap of ray and box
    if (t_far < 0) {
      return false;
    }
    if (t_near >= 0) {
      aIntersectionDistance[0] = t_near;
    } else {
      aIntersectionDistance[0] = t_far;
    }
    return true;
  }

}
