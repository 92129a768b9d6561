package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.internal.earth.util.TLinOBB;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.util.List;

import org.hiranabe.vecmath.Vector3d;

/**
 * Utility class for checking whether oriented bounding boxes are inside a frustum.
 */
public class FrustumObbVisibility {

  /**
   * Only static methods; never instantiated.
   */
  private FrustumObbVisibility() {
  }


  /**
   * Performs a quick visibility discrimination test with the given frustum and bounds.
   * This method determines whether every plane of the frustum has at least one corner of the bounds behind it.
   * As a result this method has false positives (it returns true if all corners are behind at least one different frustum plane).
   *
   * @param aFrustum the current frustum
   * @param aOBB     the object's oriented bounding box
   * @return true if every plane of the frustum has at least one corner behind it.
   */
  public static boolean isCoarselyVisible(TLspFrustum aFrustum, TLinOBB aOBB) {
    if (aOBB == null) {
      throw new IllegalArgumentException("Cannot determine visibility of given bounds [null] !");
    }

    // quick reject
    if (!aOBB.getBounds().interacts3D(aFrustum.getBounds())) {
      return false;
    }

    double[][] frustum = aFrustum.getPlanes();
    List<ILcdPoint> points = aOBB.getCorners();

    // The frustum is assumed to have exactly 6 planes, each stored as {a, b, c, d}.
    for (int plane_index = 0; plane_index < 6; plane_index++) {
      boolean cornerBelowPlane = false;
      for (int pointIndex = 0, nb = points.size(); pointIndex < nb; pointIndex++) {
        ILcdPoint p = points.get(pointIndex);
        if (isBehindPlane(frustum[plane_index], p.getX(), p.getY(), p.getZ())) {
          cornerBelowPlane = true;
          break;
        }
      }

      if (!cornerBelowPlane) {
        return false;
      }
    }

    return true;
  }

  /**
   * A point is inside a plane's half-space when a*x + b*y + c*z + d is negative. Points exactly on
   * the plane count as outside.
   */
  private static boolean isBehindPlane(double[] aPlane, double aX, double aY, double aZ) {
    return (aPlane[0] * aX +
            aPlane[1] * aY +
            aPlane[2] * aZ +
            aPlane[3] < 0);
  }


  /**
   * Determines exactly whether the given oriented bounding box is inside the given frustum.
   * It uses the Separating Axis Theorem.
   *
   * @param aFrustum frustum
   * @param aOBB     oriented bounding box
   * @return true if the oriented bounding box is visible
   */
  public static boolean isObbVisible(TLspFrustum aFrustum, TLinOBB aOBB) {
    if (aOBB == null) {
      throw new IllegalArgumentException("Cannot determine visibility of given bounds [null] !");
    }

    // quick reject
    if (!aOBB.getBounds().interacts3D(aFrustum.getBounds())) {
      return false;
    }

    double[][] frustum = aFrustum.getPlanes();
    List<ILcdPoint> boxCorners = aOBB.getCorners();

    // The box has 8 corners, and 0xFF sets bits 0 to 7, one per corner.
    final int ALL_CORNERS = 0xFF; // corner i is encoded in bit i of this value

    // calculate center of oriented bounding box
    double cx = aOBB.getOrigin().getX() + 0.5 * (aOBB.getAxisX().getX() + aOBB.getAxisY().getX() + aOBB.getAxisZ().getX());
    double cy = aOBB.getOrigin().getY() + 0.5 * (aOBB.getAxisX().getY() + aOBB.getAxisY().getY() + aOBB.getAxisZ().getY());
    double cz = aOBB.getOrigin().getZ() + 0.5 * (aOBB.getAxisX().getZ() + aOBB.getAxisY().getZ() + aOBB.getAxisZ().getZ());

    int inCorners = ALL_CORNERS;
    boolean centerIn = true;

    // Step 1: Are the corners on the outside of any plane? (SAT)
    for (int plane_index = 0; plane_index < 6; plane_index++) {
      int curInCorners = ALL_CORNERS;
      for (int point_index = 0; point_index < 8; point_index++) {
        ILcdPoint point = boxCorners.get(point_index);
        if (!isBehindPlane(frustum[plane_index], point.getX(), point.getY(), point.getZ())) {
          // this corner is outside the current plane
          curInCorners &= ~(1 << point_index);
        }
      }
      if (curInCorners == 0) {
        // All corners are outside this plane -> the box can't be inside the frustum
        return false;
      } else {
        // After the loop, a bit that is still set marks a corner behind all six planes.
        inCorners &= curInCorners;
      }

      if (centerIn && !isBehindPlane(frustum[plane_index], cx, cy, cz)) {
        centerIn = false;
      }
    }

    // A corner inside the frustum proves the two shapes overlap, so the more expensive axis tests
    // below can be skipped.
    if (inCorners != 0) {
      // At least one corner is behind every plane -> that corner lies inside the frustum
      return true;
    }

    if (centerIn) {
      // The center is behind every plane -> it lies inside the frustum
      return true;
    }

    // Step 2: Do the projections of the oriented bounding box and the frustum on the plane normals overlap? (SAT)
    List<ILcdPoint> frustumCorners = aFrustum.getCorners();
    // Test against the normals of the first five frustum planes:
    for (int planeIndex = 0; planeIndex < 5; planeIndex++) {
      if (!projectionsOverlap(boxCorners, frustumCorners, cx, cy, cz,
                              frustum[planeIndex][0], frustum[planeIndex][1], frustum[planeIndex][2])) {
        return false;
      }
    }

    // Step 3: Other potential axes for projections are vectors that are the cross product of any of the OBB edges and frustum edges.
    Vector3d e1 = new Vector3d();
    Vector3d e2 = new Vector3d();
    Vector3d dir = new Vector3d();

    // For each box edge:
    for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
      int bp1 = boxEdgeCorners[axisIndex][0];
      int bp2 = boxEdgeCorners[axisIndex][1];
      e1.set(boxCorners.get(bp1).getX() - boxCorners.get(bp2).getX(),
              boxCorners.get(bp1).getY() - boxCorners.get(bp2).getY(),
              boxCorners.get(bp1).getZ() - boxCorners.get(bp2).getZ());

      // "for each frustum edge":
      for (int j = 0; j < 6; j++) {
        int p1 = frustumEdgeCorners[j][0];
        int p2 = frustumEdgeCorners[j][1];
        e2.set(frustumCorners.get(p1).getX() - frustumCorners.get(p2).getX(),
                frustumCorners.get(p1).getY() - frustumCorners.get(p2).getY(),
                frustumCorners.get(p1).getZ() - frustumCorners.get(p2).getZ());

        dir.cross(e1, e2);
        double len = dir.length();

        // prune if 'normal' is approximately zero length
        if (len < 1e-8) {
          continue;
        }
        dir.scale(1. / len);

        if (!projectionsOverlap(boxCorners, frustumCorners, cx, cy, cz, dir.x, dir.y, dir.z)) {
          return false;
        }
      }
    }

    // no separating axis found
    return true;
  }

  /**
   * Index pairs into the frustum corner list. Only six of the frustum's edges are used as
   * directions, which assumes the remaining edges are parallel to one of these.
   */
  private static final int[][] frustumEdgeCorners = {
          {0, 1}, {0, 2}, {0, 4}, {1, 5}, {2, 6}, {3, 7}
  };
  /**
   * Pairs of corners that span the three box axes from corner 0. This relies on getCorners
   * ordering the corners so that 1, 2 and 4 each differ from 0 along a single axis.
   */
  private static final int[][] boxEdgeCorners = {
          {0, 1}, {0, 2}, {0, 4}
  };

  private static boolean projectionsOverlap(List<ILcdPoint> aBoxCorners, List<ILcdPoint> aFrustumCorners,
                                            double aOx, double aOy, double aOz,
                                            double aDx, double aDy, double aDz) {
    double minDBox = Double.POSITIVE_INFINITY;
    double maxDBox = Double.NEGATIVE_INFINITY;
    for (int cornerIndex = 0; cornerIndex < 8; cornerIndex++) {
      ILcdPoint point = aBoxCorners.get(cornerIndex);
      double t = axisProjection(aOx, aOy, aOz, aDx, aDy, aDz, point.getX(), point.getY(), point.getZ());
      minDBox = Math.min(minDBox, t);
      maxDBox = Math.max(maxDBox, t);
    }

    double minDFrustum = Double.POSITIVE_INFINITY;
    double maxDFrustum = Double.NEGATIVE_INFINITY;
    for (int cornerIndex = 0; cornerIndex < 8; cornerIndex++) {
      ILcdPoint point = aFrustumCorners.get(cornerIndex);
      double t = axisProjection(aOx, aOy, aOz, aDx, aDy, aDz, point.getX(), point.getY(), point.getZ());
      minDFrustum = Math.min(minDFrustum, t);
      maxDFrustum = Math.max(maxDFrustum, t);
    }

    // Overlap is strict, so ranges that only touch at an endpoint count as separated.
    return minDBox < maxDFrustum && minDFrustum < maxDBox;
  }

  /**
   * Signed distance along a unit direction from the box center. The origin choice shifts both
   * ranges equally and does not change the overlap result.
   */
  private static double axisProjection(double aOx, double aOy, double aOz, double aDx, double aDy, double aDz, double aPointX, double aPointY, double aPointZ) {
    return aDx * (aPointX - aOx) + aDy * (aPointY - aOy) + aDz * (aPointZ - aOz);
  }
}
