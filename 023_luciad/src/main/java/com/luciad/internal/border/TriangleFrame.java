/*
 * Builds a reference triangle from the first two mesh positions and a third point raised off the
 * first along the unit normal of the triangle. Its error statistics and total error are computed
 * once in the constructor, and the getters then return those stored values.
 */
package com.luciad.internal.border;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.face.FaceInterpolator;
import com.luciad.internal.mesh.model.face.ScaleReference;
import com.luciad.shape.ILcdPoint;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class TriangleFrame implements EdgeMetrics {

  private final double[] abc;
  private final double error;

  public TriangleFrame(Mesh mesh, int ia, int ib, int ic, double eps) {
    ILcdPoint pa = mesh.getPosition(ia);
    ILcdPoint pb = mesh.getPosition(ib);
    ILcdPoint pc = mesh.getPosition(ic);

    Point3d p1 = new Point3d(pa.getX(), pa.getY(), pa.getZ());
    Point3d p2 = new Point3d(pb.getX(), pb.getY(), pb.getZ());
    Point3d p3 = new Point3d(pc.getX(), pc.getY(), pc.getZ());

    Vector3d uv = new Vector3d(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z);
    Vector3d nv = FaceInterpolator.normal(p1, p2, p3);
    nv.normalize();
    Point3d v = new Point3d();
    // The third point lies at the first edge's length along the normal; for positions (0,0,0) and
    // (2,0,0) with normal (0,0,1) it is (0,0,2).
    v.scaleAdd(uv.length(), nv, p1);

    // The four statistic getters below read slots 0 to 3 of this array.
    abc = FaceInterpolator.errorStatistics(p1, p2, v);

    error = FaceInterpolator.computeError(p1, p2, v, ScaleReference.FIRST_EDGE_LENGTH, eps);
  }

  @Override
  public double minError() {
    return abc[0];
  }

  @Override
  public double maxError() {
    return abc[1];
  }

  @Override
  public double meanError() {
    return abc[2];
  }

  @Override
  public double errorSpread() {
    return abc[3];
  }

  @Override
  public double totalError() {
    return error;
  }

}
