package com.luciad.internal.view.clip;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.earth.geometry.TexCoord;
import com.luciad.internal.view.PlaneMath;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.hiranabe.vecmath.Vector3d;

/**
 * Static helpers that clip points, edges, polylines, polygons and bounds against the six planes of
 * a frustum. A point counts as inside a plane when a*x + b*y + c*z + d is at most a small
 * tolerance, so the plane normals point outward.
 */
public class FrustumClipper {
  private FrustumClipper() {
  }

  /**
   * Clips a point against a frustum.
   */
  public static ILcdPoint clipPoint(TLspFrustum aFrustum, ILcdPoint aPoint) {
    if (aPoint == null) {
      throw new IllegalArgumentException("Cannot clip given point [null]!");
    }

    // Every plane row holds the coefficients a, b, c, d of a*x + b*y + c*z + d; clipping always
    // walks exactly six rows.
    double[][] planes = getPlanes(aFrustum);

    ILcd3DEditablePoint vectorResult = aPoint.cloneAs3DEditablePoint();

    double x = aPoint.getX();
    double y = aPoint.getY();
    double z = aPoint.getZ();

    // Planes are handled one after another, and each projection feeds the next test. The result is
    // therefore order dependent and need not be the nearest point inside the frustum.
    for (int planeIdx = 0; planeIdx < 6; planeIdx++) {
      if (!isInsidePlane(planes, planeIdx, x, y, z)) {
        projectOntoPlane(planes, planeIdx, x, y, z, vectorResult);
        x = vectorResult.getX();
        y = vectorResult.getY();
        z = vectorResult.getZ();
      }
    }

    vectorResult.move3D(x, y, z);
    return vectorResult;
  }

  /**
   * Projects on a given plane
   *
   * @param aResult receives the projection of the given point onto the plane
   */
  private static void projectOntoPlane(double[][] aPlanes, int aPlaneIndex, double aX, double aY, double aZ, ILcd3DEditablePoint aResult) {
    final double planeNX = aPlanes[aPlaneIndex][0];
    final double planeNY = aPlanes[aPlaneIndex][1];
    final double planeNZ = aPlanes[aPlaneIndex][2];

    // t is the signed distance divided by the squared normal length, so the normal does not have
    // to be unit length. Example: the plane x - 5 = 0 and the point (7, 0, 0) give t = -2, which
    // projects the point to (5, 0, 0).
    double t = -(aX * planeNX + aY * planeNY + aZ * planeNZ + aPlanes[aPlaneIndex][3]) / (planeNX * planeNX + planeNY * planeNY + planeNZ * planeNZ);
    aResult.move3D(aX + t * planeNX,
                   aY + t * planeNY,
                   aZ + t * planeNZ);
  }

  /**
   * Clips a polyline against a frustum. To be called when clip parameters are not required.
   */
  public static List<List<ILcdPoint>> clipPolyline(TLspFrustum aFrustum, List<ILcdPoint> aPolyline) {
    List<List<ILcdPoint>> result = new ArrayList<List<ILcdPoint>>();
    clipPolyline(aFrustum, aPolyline, result, null);
    return result;
  }

  /**
   * Clips a polyline against a frustum. To be called when clip parameters are required.
   */
  public static void clipPolyline(TLspFrustum aFrustum, List<ILcdPoint> aPolyline, List<List<ILcdPoint>> aResultOutput, List<TLcdDoubleArrayList> aResultParameters) {
    clipPolyline(aFrustum, aPolyline, aResultOutput, aResultParameters, true);
  }

  /**
   * The given result lists will be populated with portions of the given polyline that are inside the frustum. The
   * L parameters for the resulting polylines are stored in the second result list.
   * L parameters have the following ranges:
   * <ul>
   * <li>0.0 : first point of polyline</li>
   * <li>1.0 : last point of polyline</li>
   * </ul>
   *
   * @param aFrustum        the frustum to clip against.
   * @param aPolyline       the polyline to clip.
   * @param aResultOutput   a list that contains resulting polylines.
   * @param aResultParameters a list of parameter lists each corresponding to a resulting polyline in aResultOutput.
   *                          The parameter list can be <code>null</code> when parameters do not need to be used.
   * @param aMergeFirstAndLastResultSegments determines if first and last resulting polyline should be merged when the
   *                          original polyline was closed.
   */
  public static void clipPolyline(TLspFrustum aFrustum, List<ILcdPoint> aPolyline, List<List<ILcdPoint>> aResultOutput, List<TLcdDoubleArrayList> aResultParameters, boolean aMergeFirstAndLastResultSegments) {
    if (aPolyline == null) {
      throw new IllegalArgumentException("Cannot clip given polyline [null]!");
    }
    if (aPolyline.isEmpty()) {
      return;
    }

    // The edge loop below walks pairs i and i + 1; a single-point polyline runs zero iterations
    // and yields no output.
    double[][] planes = getPlanes(aFrustum);

    // These are cumulative 2D lengths along the polyline, normalized to [0, 1]. Z is ignored here,
    // and interpolateParameter also works in x and y only.
    double[] parameterDistances = null;
    if (aResultParameters != null) {
      int pathSize = aPolyline.size();
      parameterDistances = new double[pathSize];
      parameterDistances[0] = 0.0;
      for (int i = 0; i < pathSize - 1; i++) {
        ILcdPoint start = aPolyline.get(i);
        ILcdPoint end = aPolyline.get(i + 1);

        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double length = Math.sqrt(dx * dx + dy * dy);

        parameterDistances[i + 1] = parameterDistances[i] + length;
      }

      // normalize distances
      double totalLength = parameterDistances[parameterDistances.length - 1];
      // When every point coincides, all distances stay 0 and every parameter becomes 0, which
      // avoids a division by zero.
      if (totalLength > 0.0) {
        double lengthNormalizator = 1.0 / totalLength;
        for (int i = 0; i < parameterDistances.length; i++) {
          parameterDistances[i] *= lengthNormalizator;
        }
      }
    }

    List<ILcdPoint> currentResultPolyline = null;
    // store the first and last full polyline
    boolean firstPointInsideFrustum = false;
    boolean lastPointInsideFrustum = false;
    List<ILcdPoint> firstFullPolyline = null;
    List<ILcdPoint> lastFullPolyline = null;

    TLcdDoubleArrayList currentResultParameter = null;
    TLcdDoubleArrayList firstFullPolylineParameter = null;
    TLcdDoubleArrayList lastFullPolylineParameter = null;

    // previous is inside
    ILcdPoint previousPoint = aPolyline.get(0);
    // The state machine tracks whether the previous vertex was inside. An open result polyline
    // exists exactly while previousInside is true.
    boolean previousInside = isInsideFrustum(planes, previousPoint);
    TLcdXYZPoint intersectPoint1 = new TLcdXYZPoint();
    TLcdXYZPoint intersectPoint2 = new TLcdXYZPoint();
    int size = aPolyline.size();
    for (int i = 0; i < size - 1; i++) {
      // Because i + 1 never exceeds size - 1, the modulo never wraps. A closed polyline must
      // repeat its first point at the end for the wrap merge below to apply.
      ILcdPoint currentPoint = aPolyline.get((i + 1) % size);
      boolean currentInside = isInsideFrustum(planes, currentPoint);
      if (i == 0 && previousInside) {
        // special case : when the first point is inside, store the following part of the polyline as the beginning of a polyline that is fully inside
        firstPointInsideFrustum = true;
        firstFullPolyline = new ArrayList<ILcdPoint>();
        firstFullPolyline.add(previousPoint);
        currentResultPolyline = firstFullPolyline;
        if (aResultParameters != null) {
          currentResultParameter = new TLcdDoubleArrayList();
          currentResultParameter.add(interpolateParameter(aPolyline, i, previousPoint, parameterDistances));
          firstFullPolylineParameter = currentResultParameter;
        }
      }

      if (!previousInside && currentInside) {
        // started out, ended up in
        // start a new result polyline at the intersection
        TLcdXYZPoint intersection = intersectEdge(planes, previousPoint, currentPoint, false);

        currentResultPolyline = new ArrayList<ILcdPoint>();
        currentResultPolyline.add(intersection);
        if (aResultParameters != null) {
          currentResultParameter = new TLcdDoubleArrayList();
          currentResultParameter.add(interpolateParameter(aPolyline, i, intersection, parameterDistances));
        }
      }

      if (previousInside && !currentInside) {
        // Passing true moves the end point, so the result is the exit point on the edge.
        TLcdXYZPoint intersection = intersectEdge(planes, previousPoint, currentPoint, true);
        Objects.requireNonNull(currentResultPolyline).add(intersection);

        aResultOutput.add(currentResultPolyline);
        currentResultPolyline = null;

        if (aResultParameters != null) {
          Objects.requireNonNull(currentResultParameter).add(interpolateParameter(aPolyline, i, intersection, parameterDistances));
          aResultParameters.add(currentResultParameter);
          currentResultParameter = null;
        }
      }

      if (currentInside) {
        // The last edge closes the run still open, so that no open list is left after the loop
        // ends.
        if (i == size - 2) {
          // special case : the last point is inside, store the portion of the polyline that is fully inside
          lastPointInsideFrustum = true;
          lastFullPolyline = currentResultPolyline;
          Objects.requireNonNull(currentResultPolyline).add(currentPoint);

          aResultOutput.add(currentResultPolyline);
          currentResultPolyline = null;

          if (aResultParameters != null) {
            lastFullPolylineParameter = currentResultParameter;
            Objects.requireNonNull(currentResultParameter).add(interpolateParameter(aPolyline, i, currentPoint, parameterDistances));
            aResultParameters.add(currentResultParameter);
            currentResultParameter = null;
          }
        } else {
          Objects.requireNonNull(currentResultPolyline).add(currentPoint);
          if (aResultParameters != null) {
            Objects.requireNonNull(currentResultParameter).add(interpolateParameter(aPolyline, i, currentPoint, parameterDistances));
          }
        }
      }

      // Both ends can lie outside while the segment still passes through the frustum. That piece
      // is emitted as its own two-point polyline.
      if (!previousInside && !currentInside) {
        // check if the edge needs to be clipped at all.
        if (clipEdge(planes, previousPoint, currentPoint, intersectPoint1, intersectPoint2)) {
          List<ILcdPoint> singleEntry = new ArrayList<ILcdPoint>();
          // Copies are needed because intersectPoint1 and intersectPoint2 are reused for every
          // edge.
          TLcdXYZPoint clone1 = new TLcdXYZPoint(intersectPoint1);
          TLcdXYZPoint clone2 = new TLcdXYZPoint(intersectPoint2);
          singleEntry.add(clone1);
          singleEntry.add(clone2);
          aResultOutput.add(singleEntry);
          currentResultPolyline = null;

          if (aResultParameters != null) {
            TLcdDoubleArrayList parameter = new TLcdDoubleArrayList();
            parameter.add(interpolateParameter(aPolyline, i, clone1, parameterDistances));
            parameter.add(interpolateParameter(aPolyline, i, clone2, parameterDistances));
            aResultParameters.add(parameter);
            currentResultParameter = null;
          }
        }
      }

      previousPoint = currentPoint;
      previousInside = currentInside;
    }

    // A merge happens only when the first and last runs are distinct lists. When the whole
    // polyline is inside, both names refer to one list and nothing is merged.
    boolean fixWrap = aMergeFirstAndLastResultSegments &&
      firstPointInsideFrustum && lastPointInsideFrustum &&
      firstFullPolyline != lastFullPolyline; // different list
    if (fixWrap) {
      Objects.requireNonNull(firstFullPolyline);
      Objects.requireNonNull(lastFullPolyline);
      // are the two points wrapping the polyline the same
      ILcdPoint last = firstFullPolyline.get(0);
      ILcdPoint first = lastFullPolyline.get(lastFullPolyline.size() - 1);
      // Exact coordinate equality is required; points that are merely close do not trigger the
      // merge.
      if (Double.compare(last.getX(), first.getX()) == 0 &&
          Double.compare(last.getY(), first.getY()) == 0) {
        // add the last list to the first one. Exclude the last point from the last list, because it has been included
        // in the first list too.
        for (int i = lastFullPolyline.size() - 2; i >= 0; i--) {
          firstFullPolyline.add(0, lastFullPolyline.get(i));
          if (aResultParameters != null) {
            Objects.requireNonNull(lastFullPolylineParameter);
            Objects.requireNonNull(firstFullPolylineParameter);
            firstFullPolylineParameter.addDouble(0, lastFullPolylineParameter.getDouble(i));
          }
        }
        // remove the last fully
        aResultOutput.remove(aResultOutput.size() - 1);
        if (aResultParameters != null) {
          aResultParameters.remove(aResultParameters.size() - 1);
        }
      }
    }
  }

  /**
   * clip a polygon.
   */
  public static List<List<ILcdPoint>> clipPolygon(TLspFrustum aFrustum, List<ILcdPoint> aPolygon) {
    return Collections.singletonList(PolygonClipper.clip(aFrustum, aPolygon));
  }

  /**
   * Interpolates the distance parameter based on line segment and point position.
   * All distances should have been normalized to [0,1].
   *
   * @param aLineSegment      a polyline.
   * @param aFirstSegmentIdx  the segment index of the polyline to which the given point belongs.
   * @param aSegmentPoint     a point belonging to the given segment.
   * @param aSegmentLengths   the normalized distances (between 0.0 and 1.0) for the given polyline
   */
  private static double interpolateParameter(List<ILcdPoint> aLineSegment, int aFirstSegmentIdx, ILcdPoint aSegmentPoint, double[] aSegmentLengths) {
    // The caller guarantees aFirstSegmentIdx + 1 is a valid index, so the segment runs from point
    // i to point i + 1.
    double firstParameter = aSegmentLengths[aFirstSegmentIdx];
    double secondParameter = aSegmentLengths[aFirstSegmentIdx + 1];
    if (firstParameter == secondParameter) {
      return firstParameter;
    }
    ILcdPoint firstPoint = aLineSegment.get(aFirstSegmentIdx);
    ILcdPoint secondPoint = aLineSegment.get(aFirstSegmentIdx + 1);
    double firstX = firstPoint.getX();
    double firstY = firstPoint.getY();
    double secondX = secondPoint.getX();
    double secondY = secondPoint.getY();

    double lerpRadius;
    // interpolate in x or y depending on line segment orientation. When the segment length is 0 it won't arrive here
    if (Math.abs(secondX - firstX) >= Math.abs(secondY - firstY)) {
      // in x
      lerpRadius = ((aSegmentPoint.getX() - firstX) / (secondX - firstX));
    } else {
      // in y
      lerpRadius = ((aSegmentPoint.getY() - firstY) / (secondY - firstY));
    }
    return firstParameter + lerpRadius * (secondParameter - firstParameter);
  }

  /**
   * Returns the planes that make up this clip frustum.
   */
  static double[][] getPlanes(TLspFrustum aFrustum) {
    return aFrustum.getPlanes();
  }

  /**
   * Returns whether a 3D point lies inside all frustum planes
   */
  private static boolean isInsideFrustum(double[][] aPlanes, ILcdPoint p) {
    double x = p.getX();
    double y = p.getY();
    double z = p.getZ();
    return isInsidePlane(aPlanes, 0, x, y, z) &&
           isInsidePlane(aPlanes, 1, x, y, z) &&
           isInsidePlane(aPlanes, 2, x, y, z) &&
           isInsidePlane(aPlanes, 3, x, y, z) &&
           isInsidePlane(aPlanes, 4, x, y, z) &&
           isInsidePlane(aPlanes, 5, x, y, z);
  }

  /**
   * Returns if the 3D point given by x,y and z is inside the given frustum plane
   */
  public static boolean isInsidePlane(double[][] aPlanes, int aPlaneIndex, double x, double y, double z) {
    final int clipTolerance = 1000;
    // The tolerance is 1000 / 1E7 = 1E-4 in plane-equation units. Points up to that far outside
    // still count as inside, so points created on a plane by intersection stay inside despite
    // rounding.
    final double dist = (double) clipTolerance / 1E7d;
    return (aPlanes[aPlaneIndex][0] * x + aPlanes[aPlaneIndex][1] * y + aPlanes[aPlaneIndex][2] * z + aPlanes[aPlaneIndex][3] <= dist);
  }

  /**
   * Intersects the given edge with each frustum plane that separates its start and end point.
   * After each intersection, either the start or the end point is replaced by the intersection point
   * for the following planes.
   *
   * @param aFrustum      the frustum to clip against.
   * @param aStartPoint   the starting point of the edge.
   * @param aEndPoint     the end point of the edge.
   * @param aReplaceEnd   <code>true</code> to replace the end point by each intersection, <code>false</code> to replace the start point.
   * @return the last intersection point, or <code>null</code> when no plane separates the two points.
   */
  public static TLcdXYZPoint intersectEdge(TLspFrustum aFrustum, ILcdPoint aStartPoint, ILcdPoint aEndPoint, boolean aReplaceEnd) {
    return intersectEdge(getPlanes(aFrustum), aStartPoint, aEndPoint, aReplaceEnd);

  }

  private static TLcdXYZPoint intersectEdge(double[][] aPlanes, ILcdPoint aStartPoint, ILcdPoint aEndPoint, boolean aReplaceEnd) {
    TLcdXYZPoint newPos = null;
    // If no plane separates the points, the result is null; callers in this class only invoke it
    // when exactly one endpoint is inside.
    for (int i = 0; i < 6; i++) {
      boolean startInside = isInsidePlane(aPlanes, i, aStartPoint.getX(), aStartPoint.getY(), aStartPoint.getZ());
      boolean endInside = isInsidePlane(aPlanes, i, aEndPoint.getX(), aEndPoint.getY(), aEndPoint.getZ());
      if (startInside == endInside) {
        // one should be inside and one outside, if they are the same just continue
        continue;
      }
      // intersect this plane
      newPos = intersectPlane(aPlanes[i], aStartPoint, aEndPoint);
      // replace the start or end for calculation because after this step the other should lie within the plane.
      if (aReplaceEnd) {
        // The moved endpoint now lies on plane i within tolerance, so for later planes only the
        // other endpoint can still be separated.
        aEndPoint = newPos;
      } else {
        aStartPoint = newPos;
      }
    }
    return newPos;
  }

  /**
   * This method passes a line against a frustum and clips it to that frustum.
   * NOTE: This method will modify the parameters aStartResult and aEndResult.
   *
   * @param aFrustum      the frustum to clip to.
   * @param aStartPoint   the starting point of the edge.
   * @param aEndPoint     the end point of the edge.
   * @param aStartResult  point containing the result of the start point.
   * @param aEndResult    point containing the result of the end point.
   * @return <code>true</code> when the given edge intersects the frustum. This could mean that the intersection is just a point.
   *         <code>false</code> otherwise.
   */
  public static boolean clipEdge(TLspFrustum aFrustum, ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcd3DEditablePoint aStartResult, ILcd3DEditablePoint aEndResult) {
    return clipEdge(getPlanes(aFrustum), aStartPoint, aEndPoint, aStartResult, aEndResult);
  }

  /**
   * Each plane shortens the edge, and the shortened endpoints are tested against the following
   * planes. If both endpoints fall outside any single plane, the edge is rejected.
   */
  private static boolean clipEdge(double[][] aPlanes, ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcd3DEditablePoint aStartResult, ILcd3DEditablePoint aEndResult) {
    // check the start and end points against all frustum planes, clip everything that is outside
    for (int i = 0; i < 6; i++) {
      boolean startInside = isInsidePlane(aPlanes, i, aStartPoint.getX(), aStartPoint.getY(), aStartPoint.getZ());
      boolean endInside = isInsidePlane(aPlanes, i, aEndPoint.getX(), aEndPoint.getY(), aEndPoint.getZ());

      // neither of them inside: the entire edge is discarded
      if (!startInside && !endInside) {
        return false;
      }

      // only 1 point inside: intersect the plane and clip the part outside
      if (startInside != endInside) {
        if (startInside) {
          aEndPoint = intersectPlane(aPlanes[i], aStartPoint, aEndPoint);
        } else {
          aStartPoint = intersectPlane(aPlanes[i], aStartPoint, aEndPoint);
        }
      }
    }
    aStartResult.move3D(aStartPoint);
    aEndResult.move3D(aEndPoint);
    return true;
  }

  /**
   * Intersects a line with a plane and returns the point of intersection.
   * There are no checks to ascertain that the line does intersect the plane,
   * you should check for that in the calling method.
   */
  private static TLcdXYZPoint intersectPlane(double[] p, ILcdPoint aStartPoint, ILcdPoint aEndPoint) {
    double startX = aStartPoint.getX();
    double startY = aStartPoint.getY();
    double startZ = aStartPoint.getZ();
    double endX = aEndPoint.getX();
    double endY = aEndPoint.getY();
    double endZ = aEndPoint.getZ();

    double directionX = (endX - startX);
    double directionY = (endY - startY);
    double directionZ = (endZ - startZ);
    double t = PlaneMath.intersectParameter(p[0], p[1], p[2], p[3], //plane normal
                                            startX, startY, startZ, //line point
                                            directionX, directionY, directionZ  //line vector
    );

    return new TLcdXYZPoint(startX + t * directionX, startY + t * directionY, startZ + t * directionZ);
  }

  /**
   * Intersects the edge from a to b with the given plane and stores the intersection in <code>result</code>.
   * The texture coordinates of a and b are interpolated at the same position into <code>texCoordResult</code>.
   */
  static void clipVertex(double[] plane,
                         double a0, double a1, double a2, float ta0, float ta1,
                         double b0, double b1, double b2, float tb0, float tb1,
                         Point3D result, TexCoord texCoordResult) {
    double d0 = b0 - a0;
    double d1 = b1 - a1;
    double d2 = b2 - a2;
    float td0 = tb0 - ta0;
    float td1 = tb1 - ta1;
    double t = PlaneMath.intersectParameter(plane[0], plane[1], plane[2], plane[3], //plane normal
                                            a0, a1, a2, //line point
                                            d0, d1, d2  //line vector
    );

    result.set(a0 + t * d0, a1 + t * d1, a2 + t * d2);
    // The texture coordinates use the same t as the position, narrowed to float.
    texCoordResult.set(ta0 + (float) t * td0, ta1 + (float) t * td1);
  }

  /**
   * Intersects the edge from a to b with the given plane and stores the intersection in <code>result</code>.
   */
  private static void clipPosition(double[] plane,
                                   double a0, double a1, double a2,
                                   double b0, double b1, double b2,
                                   Point3D result) {
    double d1 = b0 - a0;
    double d2 = b1 - a1;
    double d3 = b2 - a2;
    double t = PlaneMath.intersectParameter(plane[0], plane[1], plane[2], plane[3], //plane normal
                                            a0, a1, a2, //line point
                                            d1, d2, d3  //line vector
    );
    result.set(a0 + t * d1, a1 + t * d2, a2 + t * d3);
  }

  /**
   * Tests whether all vertices of a certain {@link ViewBounds} are inside the given frustum.
   */
  public static boolean isBoundsVisible(TLspFrustum aFrustum, ILcdBounds aBounds) {
    if (aBounds == null) {
      throw new IllegalArgumentException("Cannot determine visibility of given bounds [null] !");
    }

    // visibility is considered good if all bounds vertices are within the frustum
    TLcdXYZPoint[] bounds = new TLcdXYZPoint[8];

    // create all 8 bounds points
    int offset = 0;
    // The corner index is ii*4 + jj*2 + kk, covering every min/max combination of x, y and z.
    for (int ii = 0; ii < 2; ii++) {
      for (int jj = 0; jj < 2; jj++) {
        for (int kk = 0; kk < 2; kk++) {
          bounds[offset] = new TLcdXYZPoint(aBounds.getLocation().getX() + ii * aBounds.getWidth(),
                                            aBounds.getLocation().getY() + jj * aBounds.getHeight(),
                                            aBounds.getLocation().getZ() + kk * aBounds.getDepth());
          offset++;
        }
      }
    }

    // check if the bounds lies inside the frustum
    boolean result = true;
    for (TLcdXYZPoint bound : bounds) {
      if (!aFrustum.isPointVisible(bound)) {
        result = false;
        break;
      }
    }

    return result;
  }

  /**
   * Clips the six faces of the given bounds against the frustum and returns the bounds of all clipped faces,
   * or <code>null</code> when nothing of the bounds remains inside the frustum.
   */
  public static ILcdBounds clipBounds(TLspFrustum aFrustum, ILcdBounds aBounds) {
    if (aBounds == null) {
      throw new IllegalArgumentException("Cannot reduce bounds [null]!");
    }

    // create 8 points: 4 when z = 0 and 4 when z = depth
    ILcdPoint anchorPoint = aBounds.getLocation();
    double anchorX = anchorPoint.getX();
    double anchorY = anchorPoint.getY();
    double anchorZ = anchorPoint.getZ();

    TLcdXYZPoint[][][] boundsPoints = new TLcdXYZPoint[2][2][2];

    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 2; j++) {
        for (int k = 0; k < 2; k++) {
          boundsPoints[i][j][k] = new TLcdXYZPoint(anchorX + (i * aBounds.getWidth()),
                                                   anchorY + (j * aBounds.getHeight()),
                                                   anchorZ + (k * aBounds.getDepth()));
        }
      }
    }

    List<ILcdPoint> polygon = new ArrayList<ILcdPoint>();
    List<ILcdPoint> finalResult = new ArrayList<ILcdPoint>();

    // Faces of the bounds with a constant x
    for (int i = 0; i < 2; i++) {
      polygon.clear();
      polygon.add(boundsPoints[i][0][0]);
      polygon.add(boundsPoints[i][1][0]);
      polygon.add(boundsPoints[i][1][1]);
      polygon.add(boundsPoints[i][0][1]);
      finalResult.addAll(PolygonClipper.clip(aFrustum, polygon));
    }

    // Faces of the bounds with a constant y
    for (int j = 0; j < 2; j++) {
      polygon.clear();
      polygon.add(boundsPoints[0][j][0]);
      polygon.add(boundsPoints[1][j][0]);
      polygon.add(boundsPoints[1][j][1]);
      polygon.add(boundsPoints[0][j][1]);
      finalResult.addAll(PolygonClipper.clip(aFrustum, polygon));
    }

    // Faces of the bounds with a constant z
    for (int k = 0; k < 2; k++) {
      polygon.clear();
      polygon.add(boundsPoints[0][0][k]);
      polygon.add(boundsPoints[1][0][k]);
      polygon.add(boundsPoints[1][1][k]);
      polygon.add(boundsPoints[0][1][k]);
      finalResult.addAll(PolygonClipper.clip(aFrustum, polygon));
    }

    if (finalResult.isEmpty()) {
      return null;
    }

    // The first point seeds the bounds and the rest expand them, which is why an empty result
    // returned null above.
    TLcdXYZBounds mbs = new TLcdXYZBounds(finalResult.get(0), 0, 0, 0);
    for (int i = 1; i < finalResult.size(); i++) {
      mbs.setToIncludePoint3D(finalResult.get(i));
    }
    return mbs;
  }

  /**
   * Tests whether the given polygon is visible inside a frustum.
   */
  public static boolean isPolygonVisible(TLspFrustum aFrustum, List<ILcdPoint> aPolygon) {
    return isPolygonVisible(aFrustum, aPolygon, null);
  }

  /**
   * Tests whether the given polygon is visible inside a frustum.
   * Optionally returns a point, that is inside the frustum.
   */
  public static boolean isPolygonVisible(TLspFrustum aFrustum, List<ILcdPoint> aPolygon, ILcd3DEditablePoint aVisiblePointResult) {

    if (aPolygon == null) {
      throw new IllegalArgumentException("Cannot determine visibility of given polygon [null]!");
    }
    if (aPolygon.isEmpty()) {
      throw new IllegalArgumentException("Cannot determine visibility of given polygon [empty list]!");
    }

    // 1. Test if any point of the polygon is inside the frustum
    for (int i = 0; i < aPolygon.size(); i++) {
      ILcdPoint point = aPolygon.get(i);
      if (aFrustum.isPointVisible(point)) {
        if (aVisiblePointResult != null) {
          aVisiblePointResult.move3D(point);
        }
        return true;
      }
    }

    // 2. Test if all points are on the outside of one plane
    double[][] planes = getPlanes(aFrustum);
    // This is a cheap reject: when all vertices lie outside one plane, the polygon cannot reach
    // the frustum.
    for (int planeIdx = 0; planeIdx < 6; planeIdx++) {
      boolean allOut = true;
      for (int i = 0; i < aPolygon.size(); i++) {
        ILcdPoint point = aPolygon.get(i);
        if (isInsidePlane(planes, planeIdx, point.getX(), point.getY(), point.getZ())) {
          allOut = false;
          break;
        }
      }
      if (allOut) {
        return false;
      }
    }

    // 3. Test by clipping against the frustum
    List<ILcdPoint> clippedList = PolygonClipper.clip(aFrustum, aPolygon);
    if (clippedList.isEmpty()) {
      return false;
    } else {
      if (!clippedList.isEmpty()) {
        if (aVisiblePointResult != null) {
          aVisiblePointResult.move3D(clippedList.get(0));
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Tests if a polyline is visible inside the frustum.
   */
  public static boolean isPolylineVisible(TLspFrustum aFrustum, List<ILcdPoint> aPolyline) {
    return isPolylineVisible(aFrustum, aPolyline, null);
  }

  /**
   * Tests if a polyline is visible inside the frustum.
   */
  public static boolean isPolylineVisible(TLspFrustum aFrustum, List<ILcdPoint> aPolyline, ILcd3DEditablePoint aPointResult) {
    if (aPolyline == null) {
      throw new IllegalArgumentException("Cannot determine visibility of given polyline [null]!");
    }
    if (aPolyline.isEmpty()) {
      throw new IllegalArgumentException("Cannot determine visibility of given polyline [empty list]!");
    }

    for (int i = 0; i < aPolyline.size() - 1; i++) {
      ILcdPoint start = aPolyline.get(i);
      ILcdPoint end = aPolyline.get(i + 1);

      // no need to fully evaluate all line segments if a single one is already visible
      if (isEdgeVisible(aFrustum, start, end, aPointResult)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tests if the edge (defined by its end points) is visible in the frustum.
   * This is equivalent to calling isEdgeVisible(aFrustum, aStart, aEnd, null)
   *
   * @param aFrustum the frustum to test for intersection.
   * @param aStart   the start of the edge.
   * @param aEnd     the end of the edge.
   * @return <code>true</code> when the edge is part of or intersects the viewable frustum. <code>false</code> otherwise.
   */
  public static boolean isEdgeVisible(TLspFrustum aFrustum, ILcdPoint aStart, ILcdPoint aEnd) {
    return isEdgeVisible(aFrustum, aStart, aEnd, null);
  }

  /**
   * Tests if the edge (defined by its end points) is visible in the frustum.
   * Optionally returns the first point of intersection or the end point if
   * that point is inside the frustum. The returned point is the point
   * on the edge ranging from start to end.
   *
   * @param aFrustum             the frustum to test for intersection.
   * @param aStart               the start of the edge.
   * @param aEnd                 the end of the edge.
   * @param aFirstIntersection   a point that will hold the first intersection point or the end point. This point will not be altered when
   *                             first intersection is <code>null</code>.
   * @return <code>true</code> when the edge is part of or intersects the viewable frustum. <code>false</code> otherwise.
   */
  public static boolean isEdgeVisible(TLspFrustum aFrustum, ILcdPoint aStart, ILcdPoint aEnd, ILcd3DEditablePoint aFirstIntersection) {
    if (aStart == null || aEnd == null) {
      throw new IllegalArgumentException("Cannot determine visibility of the given edge [start == null || end == null]!");
    }

    double[][] planes = getPlanes(aFrustum);
    // 1. test if the start is on the outside of any plane
    boolean startInside = true;
    // The loop does not stop early, so all six planes are evaluated even after one fails.
    for (int planeIdx = 0; planeIdx < 6; planeIdx++) {
      if (!isInsidePlane(planes, planeIdx, aStart.getX(), aStart.getY(), aStart.getZ())) {
        startInside = false;
      }
    }
    if (startInside) {
      if (aFirstIntersection != null) {
        aFirstIntersection.move3D(aStart);
      }
      return true;
    }

    // 2. test if the end is on the outside of any plane
    boolean endInside = true;
    for (int planeIdx = 0; planeIdx < 6; planeIdx++) {
      if (!isInsidePlane(planes, planeIdx, aEnd.getX(), aEnd.getY(), aEnd.getZ())) {
        endInside = false;
      }
    }
    if (endInside) {
      if (aFirstIntersection != null) {
        aFirstIntersection.move3D(aEnd);
      }
      return true;
    }

    // now test if both points are on the same side (outside) of some plane
    Vector3d origin = new Vector3d(aStart.getX(), aStart.getY(), aStart.getZ());
    Vector3d direction = new Vector3d((aEnd.getX() - aStart.getX()), (aEnd.getY() - aStart.getY()), (aEnd.getZ() - aStart.getZ()));

    // running intersection interval
    double lb = 0.0;
    double length = direction.length();
    double ub = length;

    // don't try likely singular (too small) edges
    if (length < 1.0E-10) {
      return false;
    }

    for (int planeIdx = 0; planeIdx < 6; planeIdx++) {
      // extract unit normal
      Vector3d normal = new Vector3d(planes[planeIdx][0], planes[planeIdx][1], planes[planeIdx][2]);
      // Normalizing inside the loop repeats the same work; after the first pass the vector is
      // already unit length. t is therefore a distance, which matches ub = length.
      direction.normalize();
      double ndot = direction.dot(normal);
      double pdot = origin.dot(normal) + planes[planeIdx][3];

      // not intersected ?
      if (ndot == 0) {
        if (pdot > 0) {
          return false;
        }
        continue;
      }

      // find ray intersection with plane
      double t = -pdot / ndot;

      // update running parameter intersection
      if (ndot < 0) {
        // update logical upper bound - not entering
        if (t > ub) {
          return false;
        }

        // new logical lower bound
        if (t > lb) {
          lb = t;
        }
      } else {
        // update logical lower bound - not exiting
        if (t < lb) {
          return false;
        }

        // new logical upper bound
        if (t < ub) {
          ub = t;
        }
      }
    }

    // edge is inside the visible frustum, return the point at the lower bound of the interval
    if (lb >= 0.0) {
      // return first intersection point
      if (aFirstIntersection != null) {
        aFirstIntersection.move3D(origin.x + direction.x * lb, origin.y + direction.y * lb, origin.z + direction.z * lb);
      }
      return true;
    }

    // otherwise return the point at the upper bound of the interval when it lies before the end of the edge
    if (ub < length) {
      if (aFirstIntersection != null) {
        aFirstIntersection.move3D(origin.x + direction.x * ub, origin.y + direction.y * ub, origin.z + direction.z * ub);
      }

      return true;
    }

    return false;
  }

  /**
   * Returns a frustum for the given rectangle and the given {@link ALspViewXYZWorldTransformation}.
   * If the rectangle is <code>null</code> or covers the whole view, the original frustum is returned.
   */
  public static TLspFrustum createFrustum(Rectangle aRectangle, ALspViewXYZWorldTransformation aRenderParams) {
    // A rectangle at (0, 0) with the full view size equals the whole view, so the existing frustum
    // is reused.
    if (aRectangle == null ||
        (aRectangle.getLocation().getX() == 0 &&
         aRectangle.getLocation().getY() == 0 &&
         (aRectangle.getWidth() == aRenderParams.getWidth()) &&
         (aRectangle.getHeight() == aRenderParams.getHeight()))) {
      return aRenderParams.getFrustum();
    }
    return TLspFrustum.createFromViewRectangle(aRectangle, aRenderParams);
  }

  /**
   * Returns the expanded clip bounds of the given {@link ALspViewXYZWorldTransformation}.
   */
  public static Rectangle getExpandedBounds(ALspViewXYZWorldTransformation aRenderParams, double aInnerBoundsFactor) {
    Rectangle2D clipBounds = aRenderParams.getClip();
    Rectangle bounds = clipBounds == null ? new Rectangle(0, 0, aRenderParams.getWidth(), aRenderParams.getHeight()) : clipBounds.getBounds();
    expandRectangle(bounds, aInnerBoundsFactor);
    return bounds;
  }

  /**
   * Expands the given rectangle
   * @param aRectangle     The rectangle that should be expanded
   * @param aInnerBoundsFactor The expansion factor
   */
  public static void expandRectangle(Rectangle aRectangle, double aInnerBoundsFactor) {
    if (aInnerBoundsFactor != 0) {
      // The margin is added on each side. Example: width 100 with factor 0.1 moves x by -10 and
      // makes the width 120. A negative factor shrinks the rectangle.
      int xx = (int) Math.round(aRectangle.width * aInnerBoundsFactor);
      int yy = (int) Math.round(aRectangle.height * aInnerBoundsFactor);
      aRectangle.x = aRectangle.x - xx;
      aRectangle.y = aRectangle.y - yy;
      aRectangle.width = aRectangle.width + 2 * xx;
      aRectangle.height = aRectangle.height + 2 * yy;
    }
  }

  public static TLspFrustum createViewFrustum(TLspContext aViewRef, boolean aIsLPlacementTypeSupported, Rectangle aBounds) {
    if (aIsLPlacementTypeSupported) {
      TLspViewXYZWorldTransformation2D viewProjections = new TLspViewXYZWorldTransformation2D(aViewRef.getView());
      viewProjections.setSize(aBounds.width, aBounds.height);
      // A fixed depth range of ±4.0E7 is used for the projections.
      viewProjections.setNear(-4.0E7);
      viewProjections.setFar(4.0E7);
      // Center the projections on the middle of the given bounds
      ILcd2DEditablePoint currentTarget = new TLcdXYPoint(aBounds.x + aBounds.width * 0.5, aBounds.y + aBounds.height * 0.5);
      // The view center maps to itself at scale 1 and rotation 0, so the projection is centered on
      // the bounds.
      viewProjections.lookAt(currentTarget, new Point((int) currentTarget.getX(), (int) currentTarget.getY()), 1, 0);
      return viewProjections.getFrustum();
    } else {
      return FrustumClipper.createFrustum(aBounds, aViewRef.getViewXYZWorldTransformation());
    }
  }

  /**
   * Creates a frustum with the first plane of <code>other</code> and the remaining planes of <code>shouldOffset</code>,
   * with every plane offset by 10.
   *
   * @param shouldOffset  frustum that provides all planes but the first one
   * @param other         frustum that provides the first plane
   */
  public static TLspFrustum offsetNearPlane(TLspFrustum shouldOffset, TLspFrustum other) {
    // Despite the names, otherPlanes comes from shouldOffset and ourPlanes from other.
    double[][] otherPlanes = shouldOffset.getPlanes();
    double[][] ourPlanes = other.getPlanes();
    double[][] planes = new double[6][4];

    for (int i = 0; i < otherPlanes.length; i++) {
      for (int j = 0; j < otherPlanes[i].length; j++) {
        if (i == 0) {
          planes[i][j] = ourPlanes[i][j];
        } else {
          planes[i][j] = otherPlanes[i][j];
        }
      }
      // This subtracts 10 from d on every plane, the first one included. Under the inside test
      // that loosens each plane by 10 units divided by the normal length.
      planes[i][3] = planes[i][3] - 10.0;
    }

    // This requires ClipAccessor.setAccessor to have run first.
    return ClipAccessor.createFrustumFromPlanes(planes);
  }

  /**
   * Clips a convex or concave polygon against the six frustum planes, one plane after the other
   * (Sutherland-Hodgman). It stands beside this package's rectangle clipper of the same name and
   * shadows it inside this class.
   */
  private static final class PolygonClipper {
    private PolygonClipper() {
    }

    /**
     * Returns the part of the given polygon that lies inside the frustum; empty when nothing of
     * the polygon is inside.
     */
    static List<ILcdPoint> clip(TLspFrustum aFrustum, List<ILcdPoint> aPolygon) {
      double[][] planes = getPlanes(aFrustum);
      List<ILcdPoint> input = new ArrayList<ILcdPoint>(aPolygon);
      for (int planeIdx = 0; planeIdx < 6 && !input.isEmpty(); planeIdx++) {
        List<ILcdPoint> output = new ArrayList<ILcdPoint>(input.size() + 2);
        ILcdPoint previous = input.get(input.size() - 1);
        boolean previousInside = isInsidePlane(planes, planeIdx, previous.getX(), previous.getY(), previous.getZ());
        for (ILcdPoint current : input) {
          boolean currentInside = isInsidePlane(planes, planeIdx, current.getX(), current.getY(), current.getZ());
          if (currentInside) {
            if (!previousInside) {
              output.add(intersectPlane(planes[planeIdx], previous, current));
            }
            output.add(current);
          } else if (previousInside) {
            output.add(intersectPlane(planes[planeIdx], previous, current));
          }
          previous = current;
          previousInside = currentInside;
        }
        input = output;
      }
      return input;
    }
  }
}
