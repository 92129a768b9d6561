/*
 * Produces the same bisector attribute as OffsetLineBuilder, but measures angles in a local frame
 * at each vertex instead of the world XY plane. In a geocentric world the frame's third axis is
 * the ellipsoid normal at the point. In any other world it stays +Z, so the frame is the identity.
 * emitStart and emitEnd first set axis from their point argument, and computeAngle then reuses
 * that axis.
 */
package com.luciad.internal.view.complexstroke;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.attributes.writers.StyledObject;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

public class GeocentricOffsetLineBuilder extends OffsetLineBuilder {

  /**
   * When the projected segment back to the previous point has a squared length at or below this,
   * computeAngle returns NaN.
   */
  private static final double MIN_LENGTH_SQUARED = 0.3;

  private final Vector3d p0 = new Vector3d();
  private final Vector3d diff = new Vector3d();
  private final Point3D axis = new Point3D();
  private final Point3D scale;
  private final Matrix3d frame = new Matrix3d();
  private boolean twoPoint = false;

  public GeocentricOffsetLineBuilder(StrokeContext context) {
    super(context);
    if (context.getView().getXYZWorldReference() instanceof TLcdGeocentricReference) {
      ILcdEllipsoid ellipsoid = ((TLcdGeocentricReference) context.getView().getXYZWorldReference()).getGeodeticDatum().getEllipsoid();
      // Per-axis factors of the gradient of x²/a² + y²/a² + z²/b², whose direction is the
      // ellipsoid normal; for example (a, 0, 0) maps to (2/a, 0, 0), which normalizes to (1, 0,
      // 0).
      scale = new Point3D(2.0 / (ellipsoid.getA() * ellipsoid.getA()), 2.0 / (ellipsoid.getA() * ellipsoid.getA()), 2.0 / (ellipsoid.getB() * ellipsoid.getB()));
    } else {
      axis.move3D(0, 0, 1);
      scale = null;
    }
  }

  @Override
  public void begin(int numVertices, BufferList attributes) {
    super.begin(numVertices, attributes);
  }

  @Override
  public void beginObject(StyledObject o) {

  }

  @Override
  public void beginPrimitive(ALsp3DPrimitive primitiveId) {
    super.beginPrimitive(primitiveId);
    if (primitiveId.getElementCount() == 2) {
      twoPoint = true;
    } else {
      twoPoint = false;
    }
  }

  @Override
  protected void emitStart(int vertexIndex, Point3D prevPoint) {
    applyScale(prevPoint);
    double a1 = computeAngle();
    // For a two-point primitive whose only segment is degenerate, nothing is written and any
    // pending duplicates stay pending.
    if (Double.isNaN(a1) && twoPoint) {
      return;
    }
    // Otherwise a degenerate segment is treated as angle 0.
    if (Double.isNaN(a1)) {
      a1 = 0;
    }
    bisectorVector.set(Math.PI / 2, a1);
    this.putVertex(vertexIndex, bisectorVector);
    flushPending(bisectorVector);
  }

  /**
   * Returns the shared frame field, which later calls overwrite and which computeAngle and emitEnd
   * transpose in place.
   */
  public Matrix3d computeFrame(Point3D point) {
    applyScale(point);
    return buildFrame(axis);
  }

  /**
   * Normalizes loc in place and uses it as the third column, (-y, x, 0) as the first and loc × x
   * as the second; the equator point (1, 0, 0) gives (0, 1, 0) and (0, 0, 1). Within about 1e-4 of
   * a pole the first vector would vanish, so the identity is used instead.
   */
  private Matrix3d buildFrame(Point3D loc) {
    loc.normalize();
    frame.setColumn(2, loc.x, loc.y, loc.z);
    if (Math.abs(Math.abs(loc.z) - 1) < 1e-4) {
      frame.setIdentity();
    } else {
      Vector3d x = new Vector3d(-loc.y, loc.x, 0);
      x.normalize();
      frame.setColumn(0, x.x, x.y, x.z);
      Vector3d y = new Vector3d();
      y.cross(loc, x);
      y.normalize();
      frame.setColumn(1, y.x, y.y, y.z);
    }
    return frame;
  }

  /**
   * Without a scale, axis keeps the (0, 0, 1) set in the constructor.
   */
  private void applyScale(Point3D prevPoint) {
    if (scale != null) {
      axis.set(scale.x * prevPoint.x, scale.y * prevPoint.y, scale.z * prevPoint.z);
    }
  }

  @Override
  protected void emitEnd(int vertexIndex, Point3D prevPoint) {
    applyScale(prevPoint);
    double a1 = computeAngle(); // angle of the incoming segment, pointing back to the previous point
    if (Double.isNaN(a1)) {
      a1 = 0;
    }
    Vector3d nextPoint = new Vector3d(this.nextPoint);
    nextPoint.sub(this.currentPoint);
    nextPoint.normalize();
    Matrix3d m = buildFrame(axis);
    m.transpose();
    m.transform(nextPoint);
    bisectorVector.set(nextPoint.x, nextPoint.y);
    bisectorVector.normalize();
    double a2 = Math.acos(bisectorVector.x);
    if (bisectorVector.y < 0) {
      a2 = 2 * Math.PI - a2;
    }
    // This is half the counterclockwise turn from the backward direction to the outgoing one. A
    // straight run with a1 = π and a2 = 0 gives π/2, the same value emitStart writes at endpoints.
    double a3 = normalizeAngle(a2 - a1) / 2.0;
    bisectorVector.set(a3, a1);
    this.putVertex(vertexIndex, bisectorVector);
    flushPending(bisectorVector);
  }

  @Override
  protected double computeAngle() {
    p0.set(prevPoint.x, prevPoint.y, prevPoint.z);
    diff.set(currentPoint.x, currentPoint.y, currentPoint.z);
    Matrix3d m = buildFrame(axis);
    m.transpose();
    diff.sub(p0, diff);
    m.transform(diff);
    diff.z = 0;
    if (Math.abs(diff.lengthSquared()) > MIN_LENGTH_SQUARED) {
      diff.normalize();
      double angle = Math.acos(diff.x);
      if (diff.y < 0) {
        angle = 2 * Math.PI - angle;
      }
      return angle;
    } else {
      return Double.NaN;
    }
  }


}
