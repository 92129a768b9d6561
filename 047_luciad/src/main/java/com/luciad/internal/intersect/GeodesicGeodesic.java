/*
 * Decides whether two geodesic edges on the edge model's ellipsoid cross, and locates the
 * crossing. Both methods run the same two-sided azimuth test through edgeModel.equalsCoordinates,
 * which receives a start azimuth, the normalized sweep to a second azimuth, and a target azimuth.
 * Seen from a1, the sweep runs from b1 to b2 with a2 as the target; seen from a2, the sweep is the
 * same with a1 as the target. If both tests pass, getIntersections bisects along the shorter edge,
 * repeating the same kind of test at each midpoint, and returns one point.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.shape.operations.GeodesicShapeOperations;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.math.angle.AngleUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public class GeodesicGeodesic extends AbstractIntersectionTester{

  GeodesicShapeOperations edgeModel;
  Ellipsoid ellipsoid;

  public GeodesicGeodesic(GeodesicShapeOperations edgeModel, IntersectionCache context) {
    super(context);
    this.edgeModel = edgeModel;
    this.ellipsoid = edgeModel.getEllipsoid();
  }

  @Override
  public boolean intersects(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    // The cache check comes first, so pairs the cache rules out skip every azimuth computation.
    if (!context.pointsInteract(0, ia, ea, 1, ib, eb)) return false;
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea+1).fPoint;
    ILcdPoint b1 = b.flatVertexAt(eb).fPoint;
    ILcdPoint b2 = b.flatVertexAt(eb+1).fPoint;
    //degrees
    double orig = Math.toDegrees(ellipsoid.forwardAzimuth(a1,a2));
    double o1 = Math.toDegrees(ellipsoid.forwardAzimuth(a1,b1));
    double o2 = Math.toDegrees(ellipsoid.forwardAzimuth(a1,b2));
    // Subtracting o1 before normalizing turns the azimuth toward b2 into a sweep measured from the
    // azimuth toward b1.
    o2 = AngleUtil.normalizeAngle(o2-o1);
    if (!edgeModel.equalsCoordinates(o1, o2, orig, 0)) return false;
    o1 = Math.toDegrees(ellipsoid.forwardAzimuth(a2,b1));
    double end = Math.toDegrees(ellipsoid.forwardAzimuth(a2,b2));
    orig = Math.toDegrees(ellipsoid.forwardAzimuth(a2,a1));
    end = AngleUtil.normalizeAngle(end-o1);
    return edgeModel.equalsCoordinates(o1, end, orig, 0);
  }

  @Override
  public ILcdPoint[] getIntersections(int ia, RingBase a, int ea, int ib, RingBase b, int eb) {
    if (!context.pointsInteract(0, ia, ea, 1, ib, eb)) return null;
    ILcdPoint a1 = a.flatVertexAt(ea).fPoint;
    ILcdPoint a2 = a.flatVertexAt(ea + 1).fPoint;
    ILcdPoint b1 = b.flatVertexAt(eb).fPoint;
    ILcdPoint b2 = b.flatVertexAt(eb + 1).fPoint;
    //degrees
    double orig = Math.toDegrees(ellipsoid.forwardAzimuth(a1, a2));
    double o1 = Math.toDegrees(ellipsoid.forwardAzimuth(a1, b1));
    double o2 = Math.toDegrees(ellipsoid.forwardAzimuth(a1, b2));
    o2 = AngleUtil.normalizeAngle(o2 - o1);
    if (!edgeModel.equalsCoordinates(o1, o2, orig, 0)) return null;
    // These are separate names, unlike in intersects, because the bisection along b below still
    // needs o1 (the azimuth from a1 to b1) and orig (the azimuth from a1 to a2).
    double start = Math.toDegrees(ellipsoid.forwardAzimuth(a2, b1));
    double end = Math.toDegrees(ellipsoid.forwardAzimuth(a2, b2));
    double back = Math.toDegrees(ellipsoid.forwardAzimuth(a2, a1));
    end = AngleUtil.normalizeAngle(end - start);
    if (!edgeModel.equalsCoordinates(start, end, back, 0)) return null;

    GeodesicPoint intersection =  new GeodesicPoint();
    double offset = 0;
    ILcd2DEditablePoint tl = new GeodesicPoint();
    ILcd2DEditablePoint br = new GeodesicPoint();
    GeodesicPoint mid = new GeodesicPoint();

    double sl1 = ellipsoid.geodesicDistance(a1, a2);
    double sl2 = ellipsoid.geodesicDistance(b1, b2);
    // This is the number of halvings taken from the length of b. For a 1000 m edge and 1 m
    // tolerance, log2(1000) is about 9.97, giving 10 steps and a final step of about 1 m. If b is
    // shorter than the tolerance, the count is zero or negative and the loop is skipped, leaving
    // the midpoint of the chosen edge.
    int nSteps = (int) Math.ceil(Math.log(sl2/edgeModel.getTolerance())/Math.log(2.0));
    //bisect along the shorter edge until the crossing is located
    if (sl1 < sl2) {
      double d1 = sl1;
      tl.move2D(a1);
      br.move2D(a2);
      // At each midpoint on a, the test from b1 uses the sweep from a1's direction to the
      // midpoint's direction, with b2's direction as the target. When it holds, the half nearer a1
      // is kept; otherwise offset moves past that half.
      double fromAzimuth = Math.toDegrees(ellipsoid.forwardAzimuth(b1, a1));
      double toAzimuth = Math.toDegrees(ellipsoid.forwardAzimuth(b1, b2));
      for (int i = 0; i < nSteps; i++) {
        d1/=2.0;
        ellipsoid.pointAtDistance(a1, offset+d1, orig, mid);
        double delta = AngleUtil.normalizeAngle(Math.toDegrees(ellipsoid.forwardAzimuth(b1, mid)) - fromAzimuth);
        if (edgeModel.equalsCoordinates(fromAzimuth, delta, toAzimuth, 0)) {
          br.move2D(mid);
        } else {
          tl.move2D(mid);
          offset+=d1;
        }
      }
      // The result is the centre of the last interval, which runs from offset to offset+d1 along
      // a, measured from a1.
      ellipsoid.pointAtDistance(a1, offset+d1/2, orig, intersection);
    } else {
      double d1 = sl2;
      tl.move2D(b1);
      br.move2D(b2);
      double azimuth = Math.toDegrees(ellipsoid.forwardAzimuth(b1, b2));
      for (int i = 0; i < nSteps; i++) {
        d1/=2.0;
        // This is the same bisection, but along b from b1 and tested from a1: the sweep runs from
        // b1's direction (o1) to the midpoint's direction, with a2's direction (orig) as the
        // target.
        ellipsoid.pointAtDistance(b1, offset+d1, azimuth, mid);
        double delta = AngleUtil.normalizeAngle(Math.toDegrees(ellipsoid.forwardAzimuth(a1, mid)) - o1);
        if (edgeModel.equalsCoordinates(o1, delta, orig, 0)) {
          br.move2D(mid);
        } else {
          tl.move2D(mid);
          offset+=d1;
        }
      }
      ellipsoid.pointAtDistance(b1, offset+d1/2, azimuth, intersection);
    }

    return new ILcdPoint[]{intersection};
  }
}
