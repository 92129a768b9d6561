/*
 * Holds a position and a normal for one triangle corner; interpolate blends both with the same
 * parameter to make edge cut points, and addTo appends one vertex and one normal to a builder so
 * both lists keep matching indices.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.util.MathUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

final class Vertex {
  ILcdPoint position;
  Vector3d normal;

  Vertex(ILcdPoint aPosition, Vector3d aNormal) {
    position = aPosition;
    normal = aNormal;
  }

  Vertex(Point3d aPosition, Vector3d aNormal) {
    this(new TLcdXYZPoint(aPosition.x, aPosition.y, aPosition.z), aNormal);
  }

  static Vertex interpolate(Vertex aV0, Vertex aV1, double aDistance) {
    double x = MathUtil.interpolate(aV0.getX(), aV1.getX(), aDistance);
    double y = MathUtil.interpolate(aV0.getY(), aV1.getY(), aDistance);
    double z = MathUtil.interpolate(aV0.getZ(), aV1.getZ(), aDistance);
    double nx = MathUtil.interpolate(aV0.normal.x, aV1.normal.x, aDistance);
    double ny = MathUtil.interpolate(aV0.normal.y, aV1.normal.y, aDistance);
    double nz = MathUtil.interpolate(aV0.normal.z, aV1.normal.z, aDistance);
    return new Vertex(new TLcdXYZPoint(x, y, z), new Vector3d(nx, ny, nz));
  }

  public double getX() {
    return position.getX();
  }

  public double getY() {
    return position.getY();
  }

  public double getZ() {
    return position.getZ();
  }

  public void addTo(PolyMeshBuilder aBuilder) {
    aBuilder.addVertex(position.getX(), position.getY(), position.getZ()).addNormal(normal);
  }
}
