/*
 * Fits a circular arc through three points and hands it to a reused CircleArcBuilder. setPoints
 * stores start, middle and end, and checkInputs rejects any missing point. buildArc then finds the
 * circumcenter from barycentric weights and takes the plane normal from Normals.computeNormal. It
 * measures the sweep from start to end around that normal, writes center, start vector, normal and
 * sweep into the builder, and builds; build() takes the same path.
 */
package com.luciad.internal.bim.contour.centerline;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.curve.ArcBuilder;
import com.luciad.internal.bim.curve.CircleArcBuilder;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.Normals;

import java.util.Arrays;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class ArcContourBuilder extends ContourBuilder {
  private Point3d start, middle, end;
  /**
   * One builder per ArcContourBuilder; each computeArc call overwrites its settings, so repeated
   * builds reuse it.
   */
  private final CircleArcBuilder builder = ArcBuilder.newBuilder();

  /**
   * Stores the given references as they are; the middle point fixes the circle and, through the
   * normal, which way the arc runs from start to end.
   */
  public ArcContourBuilder setPoints(Point3d start, Point3d middle, Point3d end) {
    this.start = start;
    this.middle = middle;
    this.end = end;
    return this;
  }

  public ArcBuilder buildArc() throws ContourBuildException {
    validate();
    computeArc();
    return (ArcBuilder) builder.build();
  }

  protected ArcBuilder createContour() {
    return null;
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (start == null || middle == null || end == null) {
      throw new ContourBuildException( "TLinParametricCircleArcContour.Builder: 3 non-null points has to be provided, got null.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {

  }

  @Override
  protected void computeArc() throws ContourBuildException {
    Vector3d ma = new Vector3d();
    ma.sub(start, middle);

    Vector3d mb = new Vector3d();
    mb.sub(middle, start);

    Vector3d mc = new Vector3d();
    mc.sub(middle, end);

    Vector3d md = new Vector3d();
    md.sub(end, middle);

    Vector3d me = new Vector3d();
    me.sub(start, end);

    Vector3d mf = new Vector3d();
    mf.sub(end, start);

    // Cross product of two edge vectors; its squared length is the shared denominator of all three
    // weights, so the points must not be collinear.
    Vector3d acbc = new Vector3d();
    acbc.cross(ma, mc);

    // Barycentric weights of the circumcenter of the three points
    double alpha = mc.lengthSquared() * ma.dot(me) / (2 * acbc.lengthSquared());
    double beta = me.lengthSquared() * mb.dot(mc) / (2 * acbc.lengthSquared());
    double gamma = ma.lengthSquared() * mf.dot(md) / (2 * acbc.lengthSquared());

    // Example: start (1,0,0), middle (0,1,0), end (-1,0,0) give alpha 0.5, beta 0, gamma 0.5, so
    // the center is (0,0,0).
    Point3d center = new Point3d(alpha * start.x + beta * middle.x + gamma * end.x,
                                 alpha * start.y + beta * middle.y + gamma * end.y,
                                 alpha * start.z + beta * middle.z + gamma * end.z);

    Vector3d xs = new Vector3d();
    xs.sub(start, center);

    Vector3d xe = new Vector3d();
    xe.sub(end, center);

    Vector3d normal;
    try {
      normal = Normals.computeNormal(Arrays.asList(start, middle, end));
    } catch (ContourException e) {
      throw new ContourBuildException("Couldn't calculate normal of the given points", e);
    }
    double angle = computeSweepAngle(xs, xe, normal);

    // With xs as start vector and startAngle 0, the arc begins at the start point and the sweep
    // brings it round to end.
    builder.name(fName)
        .material(fMaterial)
        .center(center)
        .startVector(xs)
        .scaleFactor(1)
        .normal(normal)
        .startAngle(0)
        .sweepAngle(angle);
  }

  // Angle from xa to xb around the normal, in the range [0, 2 * PI)
  private static double computeSweepAngle(Vector3d xa, Vector3d xb, Vector3d normal) {
    Vector3d unitNormal = new Vector3d(normal);
    unitNormal.normalize();

    double a0 = xa.x;
    double a1 = xb.x;
    double n0 = unitNormal.x;

    double a2 = xa.y;
    double a3 = xb.y;
    double n1 = unitNormal.y;

    double a4 = xa.z;
    double a5 = xb.z;
    double n2 = unitNormal.z;

    // Scalar triple product (xa × xb) · n, which is |xa||xb| times the sine of the turn from xa to
    // xb seen around the normal; x is the matching cosine term.
    double y = a0 * a3 * n2 + a1 * n1 * a4 + n0 * a2 * a5 -
        a4 * a3 * n0 - a5 * n1 * a0 - n2 * a2 * a1;
    double x = xa.dot(xb);

    double angle = Math.atan2(y, x);
    // Example: xa (1,0,0), xb (0,1,0), normal (0,0,1) give y 1, x 0, angle PI/2; with normal
    // (0,0,-1) atan2 gives -PI/2, which becomes 3PI/2 here.
    if (angle < 0) {
      angle += 2 * Math.PI;
    }

    return angle;
  }

  @Override
  protected ParametricObject createObject() {
    return createContour();
  }

  @Override
  public BimGeometry build() throws ContourBuildException {
    return buildArc();
  }
}
