package com.luciad.internal.view.complexstroke;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.math.geometry.GeoMath;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView.ViewType;

import org.hiranabe.vecmath.Vector3d;

/**
 * Frames for one polyline part.
 */
class PolylineFrames {
  /**
   * Set once per point; a closed part repeats its first point as the last entry, so index 0 and
   * pointCount - 1 are the same place.
   */
  private final boolean fClosed;
  private final PointList3D fPoints;
  private final double[] fRightCumul;
  private final double[] fLeftCumul;
  private final double[] fSegmentLength;
  private Point3D[] fStartNormals;
  private Point3D[] fEndNormals;
  private double fTotalLength;
  private final Object fGeometry;

  /**
   * Expects at least two points: segment i joins point i and i + 1, giving pointCount - 1 segment
   * lengths and one offset and normal pair per point.
   */
  public PolylineFrames(PointList3D aPoints, boolean aClosed, double aMaxSegmentAngles, TLspContext aLayerView,
                        Object aGeometry) {

    fPoints = aPoints;
    fClosed = aClosed;
    fGeometry = aGeometry;
    int pointCount = aPoints.size();

    fSegmentLength = new double[pointCount - 1];
    fTotalLength = 0.0;
    // Only 3D views include Z in the segment lengths; other views measure in the XY plane, so
    // heights never change length there.
    boolean is3D = aLayerView.getView().getViewType() == ViewType.VIEW_3D;
    for (int i = 1; i < pointCount; i++) {
      if (is3D) {
        fSegmentLength[i - 1] = GeoMath.distance3D(
            aPoints.getX(i - 1), aPoints.getY(i - 1), aPoints.getZ(i - 1),
            aPoints.getX(i), aPoints.getY(i), aPoints.getZ(i)
        );
      } else {
        fSegmentLength[i - 1] = GeoMath.distance2D(
            aPoints.getX(i - 1), aPoints.getY(i - 1), aPoints.getX(i), aPoints.getY(i)
        );
      }
      fTotalLength += fSegmentLength[i - 1];
    }

    fLeftCumul = new double[pointCount];
    fRightCumul = new double[pointCount];
    boolean[] jointsAsPath = new boolean[pointCount];
    // computeOffsets fills jointsAsPath, which computeNormals then reads, so this order must be
    // kept.
    computeOffsets(aPoints, aClosed, fSegmentLength, jointsAsPath, aMaxSegmentAngles, fLeftCumul, fRightCumul);

    computeNormals(jointsAsPath, aLayerView);
  }

  final PointList3D getPoints() {
    return fPoints;
  }

  /**
   * Assigns to every point a cumulated path distance left and right of the interior of the path.
   * For technical reasons, a point is assumed to belong to both the segment in front and the segment behind it.
   * For closed polygons, there is a distinct copy for the first point and the last point.
   */
  private static void computeOffsets(PointList3D aPoints, boolean aClosed,
                                     double[] aSegmentLength, boolean[] aTurnsDefinePathPoint, double aTurnThreshold,
                                     double[] aLeftCumul, double[] aRightCumul) {

    int pointCount = aPoints.size();
    int lastSegmentIndex = pointCount - 1;

    // determine which turns are actually turns that will have points in the middle
    for (int i = 0; i < pointCount; i++) {
      // For a closed part point 0 duplicates the last point, so its predecessor is pointCount - 2;
      // with 5 points, point 0 looks back to point 3.
      Point3D last = aClosed && i == 0 ?
                     aPoints.getPoint((i + pointCount - 2) % pointCount) :  // use the second last point
                     aPoints.getPoint((i + pointCount - 1) % pointCount);  // start at the end for open strings
      Point3D current = aPoints.getPoint(i);
      // Likewise the closing point skips the duplicate at index 0: (4 + 2) % 5 = 1.
      Point3D next = aClosed && i == pointCount - 1 ?
                     aPoints.getPoint((i + 2) % pointCount) :  // use the second point
                     aPoints.getPoint((i + 1) % pointCount);  // end at the end for open strings

      // For closed parts both ends use the last segment and segment 0, so they get the same
      // verdict.
      if (i == 0) {
        // first point: always a path point for open strings
        aTurnsDefinePathPoint[i] = !aClosed || isTurningSharp(last, current, next, aSegmentLength[lastSegmentIndex - 1], aSegmentLength[i], aTurnThreshold);
      } else if (i == pointCount - 1) {
        // last point: always a path point for open strings
        aTurnsDefinePathPoint[i] = !aClosed || isTurningSharp(last, current, next, aSegmentLength[i - 1], aSegmentLength[0], aTurnThreshold);
      } else {
        aTurnsDefinePathPoint[i] = isTurningSharp(last, current, next, aSegmentLength[i - 1], aSegmentLength[i], aTurnThreshold);
      }
    }

    // link point indices to the last index before them that represents a *real* path point
    int[] prevPathPoint = new int[lastSegmentIndex];
    int[] nextPathPoint = new int[lastSegmentIndex];

    // from top to bottom: link to the last known result
    for (int i = 0; i < lastSegmentIndex; i++) {
      // Point 0 is always an anchor, even when its turn is not sharp.
      if (aTurnsDefinePathPoint[i] || i == 0) {
        prevPathPoint[i] = i;
      } else {
        prevPathPoint[i] = prevPathPoint[i - 1];
      }
    }
    // from bottom to top
    for (int i = lastSegmentIndex - 1; i >= 0; i--) {
      int j = (i + 1) % pointCount;
      // The last segment always ends at the final point; other segments inherit the next anchor of
      // the segment after them.
      if (aTurnsDefinePathPoint[j] || i == lastSegmentIndex - 1) {
        nextPathPoint[i] = j;
      } else {
        nextPathPoint[i] = nextPathPoint[j];
      }
    }

    // add a value for every point belonging to the given segment
    for (int i = 0; i < lastSegmentIndex; i++) {
      // Example, open, lengths 2 and 3: with a sharp middle point, right becomes [2,5,5] and left
      // [0,2,2]; with a gentle middle point, right is [5,5,5] and left stays 0.
      int previousPath = prevPathPoint[i];
      int nextPath = nextPathPoint[i];
      double length = aSegmentLength[i];

      aRightCumul[previousPath] += length;
      // The final point never collects a left length.
      if (nextPath < pointCount - 1) {  // skip the last point
        aLeftCumul[nextPath] += length;
      }
    }

    // accumulate cumulative distances
    for (int i = 1; i < pointCount; i++) {
      // Prefix sums turn per-anchor amounts into running totals.
      aLeftCumul[i] += aLeftCumul[i - 1];
      aRightCumul[i] += aRightCumul[i - 1];
    }
  }

  /**
   * Checks if the normalized dot product of (aP1 - aP2) and (aP3 - aP2) is greater than aDistThreshold.
   *
   * @param aP1            the first point
   * @param aP2            the second point
   * @param aP3            the third point
   * @param aSegmentLength1 the length of (aP1, aP2)
   * @param aSegmentLength2 the length of (aP2, aP3)
   * @param aDistThreshold The threshold to check against.
   * @return true if the normalized dot product exceeds the threshold
   */
  private static boolean isTurningSharp(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, double aSegmentLength1,
                                        double aSegmentLength2, double aDistThreshold) {
    // The ratio is the cosine of the angle at aP2: -1 when straight, 0 at a right angle, +1 when
    // doubling back. A threshold of -0.5 flags angles under 120 degrees. A zero-length segment
    // gives 0 / 0 = NaN, which never counts as sharp.
    double x = aP1.getX() - aP2.getX();
    double y = aP1.getY() - aP2.getY();
    double z = aP1.getZ() - aP2.getZ();
    double dot = x * (aP3.getX() - aP2.getX()) + y * (aP3.getY() - aP2.getY()) + z * (aP3.getZ() - aP2.getZ());
    double angle = dot / (aSegmentLength1 * aSegmentLength2);
    return angle > aDistThreshold;
  }

  /**
   * Each point needs two neighbours; open ends, and closed ends with a sharp turn, get a virtual
   * one on the end segment's continuation.
   */
  private void computeNormals(boolean[] aTurnsDefinePathPoint, TLspContext aLayerView) {

    int pointCount = fPoints.size();
    fStartNormals = new Point3D[pointCount];
    fEndNormals = new Point3D[pointCount];

    // These buffers are reused and changed in place by the normal computations, so all three are
    // reloaded on every pass.
    Point3D prevPoint = new Point3D();
    Point3D point = new Point3D();
    Point3D nextPoint = new Point3D();

    for (int i = 0; i < pointCount; i++) {
      fPoints.setPoint(i, point);
      boolean isTurn = aTurnsDefinePathPoint[i];
      if (i > 0) {
        fPoints.setPoint(i - 1, prevPoint);
      } else {
        if (!fClosed || isTurn) {
          // extends the line at the beginning
          fPoints.setPoint(i + 1, nextPoint);
          // compute the previous point by continuing the line
          GeoMath.extrapolate(nextPoint, point, 1 + 0.01, prevPoint);
        } else {
          // Closed and smooth: use the real neighbour across the duplicate, as computeOffsets
          // does.
          fPoints.setPoint((i + pointCount - 2) % pointCount, prevPoint);
        }
      }
      if (i < pointCount - 1) {
        fPoints.setPoint(i + 1, nextPoint);
      } else {
        if (!fClosed || isTurn) {
          GeoMath.extrapolate(prevPoint, point, 1 + 0.01, nextPoint);  // compute the next point by continuing the line
        } else {
          fPoints.setPoint((i + 2) % pointCount, nextPoint);
        }
      }

      Point3D startNormal = new Point3D();
      Point3D endNormal = new Point3D();
      // Ellipsoid-aware normals only in a 3D view with a geocentric world; everything else uses
      // the XY plane.
      if (aLayerView.getView().getViewType() == UpdateManager.VIEW_3D && aLayerView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
        ILcdGeocentricReference gRef = (ILcdGeocentricReference) aLayerView.getXYZWorldReference();
        computeGeodeticNormals(gRef, prevPoint, point, nextPoint, startNormal, endNormal);
      } else {
        computeFlatNormals(prevPoint, point, nextPoint, startNormal, endNormal);
      }

      // Fresh objects per point, because the getters hand out these stored instances.
      fStartNormals[i] = startNormal;
      fEndNormals[i] = endNormal;
    }
  }

  /**
   * Component-wise product, then unit length.
   */
  private static Vector3d scaleAndNormalize(Vector3d aV, Point3D aS) {
    Point3D result = new Point3D(aS.x * aV.x, aS.y * aV.y, aS.z * aV.z);
    result.normalize();
    return result;
  }

  /**
   * The gradient of x²/a² + y²/a² + z²/b² is parallel to (x, y, z·a²/b²), so scaling the position
   * by this gives the surface normal direction; the offset lifts both radii to the point's height.
   */
  private Point3D ellipsoidScale(Point3D aV, ILcdGeocentricReference aReference) {
    ILcdEllipsoid ellipsoid = aReference.getDatum().getEllipsoid();
    double offset = aV.length() - ellipsoid.getA();
    double a = ellipsoid.getA() + offset;
    double b = ellipsoid.getB() + offset;
    double scaleX = 1.0;
    double scaleY = 1.0;
    double scaleZ = a * a / (b * b);

    return new Point3D(scaleX, scaleY, scaleZ);
  }

  private void computeGeodeticNormals(ILcdGeocentricReference aReference, Point3D aPrev, Point3D aPoint, Point3D aNext, Point3D aStartNormal, Point3D aEndNormal) {
    // The vector shifted towards the ellipsoid, similar to the impact of the ellipse on the
    // tangent planes.
    Vector3d scaledVector = PolylineFrames.this.scaleAndNormalize(aPoint, PolylineFrames.this.ellipsoidScale(aPoint, aReference));

    // Convert to normalized direction vectors
    aPrev.subtract(aPoint);
    aPrev.normalize();
    aNext.subtract(aPoint);
    aNext.normalize();

    // Find the cross product of scaled vector and diff
    // This vec will be a vector leaving the surface.
    Vector3d outWards = new Vector3d();
    outWards.cross(aPrev, scaledVector);

    // The previous segment runs almost along the up vector, so its cross product is unusable.
    if (outWards.lengthSquared() < 1e-8) { // The cross product
      // is almost zero, so take the cross product
      // with the z-axis instead.
      scaledVector.set(0, 0, 1);
      outWards.cross(aPrev, scaledVector);
    }
    outWards.normalize();

    // Instead of taking the diff as previous, take the diff as next
    // This will be the vector recorded in Start.
    Vector3d startInWards = new Vector3d();
    startInWards.cross(scaledVector, aNext);
    startInWards.normalize();

    // Go halfway to outward
    outWards.add(startInWards);
    // Two unit vectors summed point along their bisector.
    outWards.normalize();
    aStartNormal.set(outWards);

    // now figure out if we need to reverse the look.
    aEndNormal.cross(aNext, scaledVector);
    // aEndNormal is perpendicular to the outgoing segment; the start normal is flipped onto its
    // side.
    if (aStartNormal.dot(aEndNormal) < 0) {
      aStartNormal.negate();
    }
  }

  private static void computeFlatNormals(Point3D aPrev, Point3D aPoint, Point3D aNext, Point3D aStartNormal, Point3D aEndNormal) {
    // Drop the z-value so the normals are computed in the XY plane.
    aPrev.set(aPrev.getX(), aPrev.getY(), 0);
    aPoint.set(aPoint.getX(), aPoint.getY(), 0);
    aNext.set(aNext.getX(), aNext.getY(), 0);

    aPrev.subtract(aPoint);
    aPrev.normalize();
    aNext.subtract(aPoint);
    aNext.normalize();

    // End normal: the outgoing direction crossed with +Z.
    aEndNormal.cross(aNext, new Vector3d(0, 0, 1));
    aStartNormal.assign(aPrev);
    aStartNormal.accumulate(aNext);
    // A length under 0.01 means prev and next almost cancel. For a straight line prev × -Z equals
    // next × +Z, so the fallback keeps the end normal's direction.
    if (aStartNormal.length() < .01) {
      Point3D altDir = new Point3D();
      altDir.cross(aPrev, new Vector3d(0, 0, -1));
      aStartNormal.assign(aEndNormal);
      aStartNormal.accumulate(altDir);
      aStartNormal.normalize();
    } else {
      aStartNormal.normalize();
    }

    // now figure out if we need to reverse the look.
    if (aStartNormal.dot(aEndNormal) < 0) {
      aStartNormal.negate();
    }
  }

  public int getPointCount() {
    return fPoints.size();
  }

  /**
   * Indexed by point, 0 to getPointCount() - 1.
   */
  public Vector3d getStartNormal(int aSegmentIndex) {
    return fStartNormals[aSegmentIndex];
  }

  public Vector3d getEndNormal(int aSegmentIndex) {
    return fEndNormals[aSegmentIndex];
  }

  public double getTotalLength() {
    return fTotalLength;
  }

  public double getSegmentLength(int aIndex) {
    return fSegmentLength[aIndex];
  }

  /**
   * Copies point aIndex into the caller's object.
   */
  public void fillPoint(int aIndex, Point3D aPoint) {
    fPoints.setPoint(aIndex, aPoint);
  }

  public double getLeftCumulative(int i) {
    return fLeftCumul[i];
  }

  public double getRightCumulative(int i) {
    return fRightCumul[i];
  }

  public Object getGeometry() {
    return fGeometry;
  }
}
