package com.luciad.internal.bim.faceclassify;

import com.luciad.util.TLcdPair;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/*
 * Represent an attempted evaluation of the location of a point relative to a triangle:
 *  * 3 corners,
 *  * 3 edges,
 *  * one face point,
 *  * one point outside,
 *  * one point that could not be evaluated,
 *  * or unknown.
 */
public enum FaceLocation{
  UNKNOWN,
  CORNER0,
  CORNER1,
  CORNER2,
  EDGE01,
  EDGE12,
  EDGE20,
  FACE,
  OUTSIDE,
  INVALID;

  /**
   * Side i is the edge from corner i to corner i+1, including both corners. FACE, OUTSIDE, INVALID
   * and UNKNOWN lie on no side.
   */
  static boolean isOnSide0(FaceLocation l){
    return l.equals(CORNER0) || l.equals(EDGE01) || l.equals(CORNER1);
  }
  static boolean isOnSide1(FaceLocation l){
    return l.equals(CORNER1) || l.equals(EDGE12) || l.equals(CORNER2);
  }
  static boolean isOnSide2(FaceLocation l){
    return l.equals(CORNER2) || l.equals(EDGE20) || l.equals(CORNER0);
  }

  /*
   * Returns true if two corner, edges of the enums share the same side.
   */
  public static boolean sharesSide(FaceLocation l1, FaceLocation l2){
    // Any two corners share a side, and every corner or edge shares a side with itself.
    return (isOnSide0(l1) && isOnSide0(l2)) ||
           (isOnSide1(l1) && isOnSide1(l2)) ||
           (isOnSide2(l1) && isOnSide2(l2));
  }

  /*
   * Returns one of {CORNER0,CORNER1,CORNER2,EDGE12,EDGE20,EDGE01,FACE,OUTSIDE,INVALID}
   * depending on whether p lies on a corner, edge or face of the triangle [v0, v1, v2].
   */
  static FaceLocation classifyPoint(Point3d p, Point3d v0, Point3d v1, Point3d v2){
    return classifyPoint(p, v0, v1, v2, Tolerances.epsilon);
  }
  static FaceLocation classifyPoint(Point3d p, Point3d v0, Point3d v1, Point3d v2, double tol) {
    if(p == null) {
      return FaceLocation.INVALID;
    }
    double[] bary = VectorMath.barycentricWeights(p, v0, v1, v2);
    double a = bary[0];
    double b = bary[1];
    double c = bary[2];
    // Uses a fixed epsilon on the weights whatever tol is given; tol only limits the distance to
    // the nearest edge or corner. A point slightly outside the triangle therefore snaps to that
    // feature.
    if(a < -Tolerances.epsilon || b < -Tolerances.epsilon || c < -Tolerances.epsilon) {
      TLcdPair<Point3d, FaceLocation> nearbyFeature = nearestFeature(p, v0, v1, v2, bary);
      if(nearbyFeature.getKey().distance(p) < tol) {
        return nearbyFeature.getValue();
      }
      return FaceLocation.OUTSIDE;
    }
    // Corners are tested before edges, so a point with two near-zero weights counts as a corner,
    // not an edge.
    if(b <= Tolerances.epsilon && c <= Tolerances.epsilon) {
      return FaceLocation.CORNER0;
    }
    else if(a <= Tolerances.epsilon && c <= Tolerances.epsilon) {
      return FaceLocation.CORNER1;
    }
    else if(a <= Tolerances.epsilon && b <= Tolerances.epsilon) {
      return FaceLocation.CORNER2;
    }
    else {
      if(a <= Tolerances.epsilon) {
        return FaceLocation.EDGE12;
      }
      else if(b <= Tolerances.epsilon) {
        return FaceLocation.EDGE20;
      }
      else if(c <= Tolerances.epsilon) {
        return FaceLocation.EDGE01;
      }
    }
    return FaceLocation.FACE;
  }

  /*
   * Projects point onto a triangle's nearest edge or corner.
   */
  private static TLcdPair<Point3d, FaceLocation> nearestFeature(Point3d p, Point3d v0, Point3d v1, Point3d v2, double[] bary) {
    double a = bary[0];
    double b = bary[1];
    double c = bary[2];
    //Find the nearest feature on the triangle, AB, BC, CA, or on a corner
    // Two non-positive weights: it is a corner.
    if(b <= 0.0 && c <= 0.0) {
      return new TLcdPair<>(new Point3d(v0), FaceLocation.CORNER0);
    } else if(a <= 0.0 && c <= 0.0) {
      return new TLcdPair<>(new Point3d(v1), FaceLocation.CORNER1);
    } else if(a <= 0.0 && b <= 0.0) {
      return new TLcdPair<>(new Point3d(v2), FaceLocation.CORNER2);
      // One non-positive weight: it is an edge.
    } else if(a <= 0.0) {
      return new TLcdPair<>(projectOntoEdge(p, v1, v2), FaceLocation.EDGE12);
    } else if(b <= 0.0) {
      return new TLcdPair<>(projectOntoEdge(p, v2, v0), FaceLocation.EDGE20);
    } else { // c <= 0.0
      return new TLcdPair<>(projectOntoEdge(p, v0, v1), FaceLocation.EDGE01);
    }
  }

  /*
   * Projects a point onto the line through v0 and v1.
   */
  private static Point3d projectOntoEdge(Point3d p, Point3d v0, Point3d v1){
    Vector3d ab = new Vector3d(v1.x-v0.x, v1.y-v0.y, v1.z-v0.z);
    Vector3d ap = new Vector3d(p.x-v0.x, p.y-v0.y, p.z-v0.z);
    // t is not clamped, so the result can lie beyond either endpoint. For example, v0=(0,0,0),
    // v1=(2,0,0), p=(3,1,0) gives t=6/4=1.5 and the result (3,0,0). A zero-length edge gives t =
    // NaN, and classifyPoint then returns OUTSIDE.
    double t = ap.dot(ab) / ab.lengthSquared();
    Point3d result = new Point3d(v0);
    result.add(new Point3d(ab.x * t, ab.y * t, ab.z * t));
    return result;
  }

}
