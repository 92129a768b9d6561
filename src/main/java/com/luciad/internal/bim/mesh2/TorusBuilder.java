/*
 * Collects torus parameters, checks them, derives bounds and a local frame, and constructs a
 * Torus. checkInputs rejects bad radii and contours that cannot be discretized. computeBounds puts
 * the anchor at the center and bounds six extreme points. validate turns the tangent, normal and
 * center into the transform, and createObject passes all fields to the Torus constructor, which
 * needs the transform that validate sets.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.Point3dList;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class TorusBuilder extends ContourBuilder {

  private Point3d center = new Point3d(0.5, 0.5, 0.5);
  private double majorRadius = 0.4;
  private double minorRadius = 0.1;
  private Vector3d tangent = new Vector3d(0, 1, 0);
  private boolean hasTangent = false;
  private Vector3d normal = new Vector3d(0, 0, 1);
  private boolean hasNormal = false;
  private boolean insideOut;
  private int flags = 0;
  private Contour clipContour;
  /**
   * The list is handed to the Torus without a copy, so the builder and the built torus share it
   * and holes added afterwards also appear in that torus.
   */
  private final List<Contour> holes = new ArrayList<>();
  private Matrix4d transform;

  TorusBuilder() {
  }

  public TorusBuilder setCenter(Point3d center) {
    this.center = center;
    return this;
  }

  public TorusBuilder setCenter(double x, double y, double z) {
    this.center = new Point3d(x, y, z);
    return this;
  }

  public TorusBuilder setMajorRadius(double majorRadius) {
    this.majorRadius = majorRadius;
    return this;
  }

  public TorusBuilder setMinorRadius(double minorRadius) {
    this.minorRadius = minorRadius;
    return this;
  }

  public TorusBuilder setTangent(double x, double y, double z) {
    this.tangent = new Vector3d(x, y, z);
    this.hasTangent = true;
    return this;
  }

  public TorusBuilder setTangent(Vector3d v) {
    this.tangent = v;
    this.hasTangent = true;
    return this;
  }

  public TorusBuilder setNormal(double x, double y, double z) {
    this.normal = new Vector3d(x, y, z);
    this.hasNormal = true;
    return this;
  }

  public TorusBuilder setNormal(Vector3d v) {
    this.normal = v;
    this.hasNormal = true;
    return this;
  }

  public TorusBuilder setClipContour(Contour contour) {
    this.clipContour = contour;
    return this;
  }

  public TorusBuilder addHole(Contour hole) {
    this.holes.add(hole);
    return this;
  }

  public TorusBuilder setInsideOut(boolean insideOut) {
    this.insideOut = insideOut;
    return this;
  }

  public TorusBuilder setFlags(int flags) {
    this.flags = flags;
    return this;
  }

  @Override
  protected void validate() throws ContourBuildException {
    // Working on copies leaves the caller's tangent and normal unchanged, even though
    // setTangent(Vector3d) and setNormal(Vector3d) store them without copying.
    Vector3d tan = new Vector3d(tangent.x, tangent.y, tangent.z);
    Vector3d nor = new Vector3d(normal.x, normal.y, normal.z);
    tan.normalize();
    nor.normalize();
    Vector3d bin = new Vector3d();
    bin.cross(tan, nor);
    // The binormal is tangent × normal, the same vector computeBounds uses, so frame and bounds
    // agree; the axes are passed as binormal, tangent, normal with the center as origin.
    transform = GeometryMath.frameMatrix(bin, tan, nor, new Point3d(center.x, center.y, center.z));
  }

  protected Torus createTorus() {
    // The transform comes from validate, so validate must run before this call.
    return new Torus(fFeatureId, fMaterial, fBounds, fAnchorPoint, minorRadius, majorRadius, flags, insideOut, clipContour, holes, transform);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    // A zero minor radius passes this check. The next check needs the major radius strictly above
    // the minor one, so a minor of 0.1 with a major of 0.1 fails, and a negative major radius is
    // rejected because the minor is at least 0 by then.
    if (minorRadius < 0) {
      throw new ContourBuildException("Minor radius must be > 0");
    }
    if (majorRadius <= minorRadius) {
      throw new ContourBuildException("Major radius must be > minor radius");
    }

    // Contours are discretized only to fail early; the polylines are discarded and rebuilt in
    // Torus.buildMesh, and the first hole that fails stops the check.
    if (clipContour != null) {
      try {
        clipContour.toPolyline(8, -1);
      } catch (ContourException e) {
        throw new ContourBuildException("Clipping contour cannot be discretized.");
      }
    }
    for (Contour hole : holes) {
      try {
        hole.toPolyline(8, -1);
      } catch (ContourException e) {
        throw new ContourBuildException("Not all provided hole contours can be discretized.");
      }
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // The anchor is the center itself, unlike SweepBuilder, which takes it from the bounds.
    fAnchorPoint = new TLcdXYZPoint(center.x, center.y, center.z);

    Point3dList points = new Point3dList();
    // Six extreme points give the bounds: ±minor along the tangent and ±(major+minor) along the
    // normal and binormal. The defaults give y 0.4..0.6, z 0..1 and x 0..1. All points use
    // normalized copies of the tangent and normal.
    double radius = majorRadius + minorRadius;
    Vector3d tg = new Vector3d(tangent.x, tangent.y, tangent.z);
    Vector3d no = new Vector3d(normal.x, normal.y, normal.z);
    tg.normalize();
    no.normalize();
    points.addXYZ(center.x + tg.x * minorRadius, center.y + tg.y * minorRadius, center.z + tg.z * minorRadius);
    points.addXYZ(center.x - tg.x * minorRadius, center.y - tg.y * minorRadius, center.z - tg.z * minorRadius);
    points.addXYZ(center.x + no.x * radius, center.y + no.y * radius, center.z + no.z * radius);
    points.addXYZ(center.x - no.x * radius, center.y - no.y * radius, center.z - no.z * radius);

    Vector3d bi = new Vector3d();
    bi.cross(tg, no);
    points.addXYZ(center.x + bi.x * radius, center.y + bi.y * radius, center.z + bi.z * radius);
    points.addXYZ(center.x - bi.x * radius, center.y - bi.y * radius, center.z - bi.z * radius);

    // The bounds come from these six points through MeshUtils.toPolyline, the same call
    // SweepBuilder uses for its swept points.
    fBounds = MeshUtils.toPolyline(points);
  }

  @Override
  protected ParametricObject createObject() {
    return createTorus();
  }

}
