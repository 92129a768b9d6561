/*
 * Collects sphere parameters fluently and turns them into a SphereShape. validate derives the Y
 * axis and builds the local-to-world matrix. computeBounds sets the anchor and a cube around the
 * center. createObject hands everything, with any clip and hole contours, to the shape.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class SphereBuilder extends ContourBuilder {
  /**
   * Defaults describe a sphere of radius 0.5 centered at (0.5, 0.5, 0.5), filling the unit cube.
   */
  private Point3d center = new Point3d(0.5, 0.5, 0.5);
  private double radius = 0.5;
  private Vector3d axisX = new Vector3d(1, 0, 0);
  private Vector3d axisY = new Vector3d(0, 1, 0);
  private Vector3d axisZ = new Vector3d(0, 0, 1);

  /**
   * Set by any axis setter so that validate recomputes Y from the current X and Z.
   */
  private boolean axisSet = false;

  private Matrix4d transform;

  private boolean closed;
  private Contour clipContour;
  private final List<Contour> holeContours = new ArrayList<>();

  SphereBuilder() {
    closed = false;
  }

  public SphereBuilder setCenter(Point3d aPoint3d) {
    center = aPoint3d;
    return this;
  }

  public SphereBuilder setCenterAt(double aX, double aY, double aZ) {
    center = new Point3d(aX, aY, aZ);
    return this;
  }

  public SphereBuilder setRadius(double aRadius) {
    radius = aRadius;
    return this;
  }

  public SphereBuilder setClosed(boolean aClosed) {
    closed = aClosed;
    return this;
  }

  public SphereBuilder setClipContour(Contour aContour) {
    clipContour = aContour;
    return this;
  }

  public SphereBuilder addHoleContour(Contour aContour) {
    holeContours.add(aContour);
    return this;
  }

  /**
   * Normalizes the given vector in place and keeps that same object, so the caller's vector is
   * changed too.
   */
  public SphereBuilder setAxisX(Vector3d aVector3d) {
    axisX = aVector3d;
    axisX.normalize();
    axisSet = true;
    return this;
  }

  public SphereBuilder setAxisXAt(double aX, double aY, double aZ) {
    axisX = new Vector3d(aX, aY, aZ);
    axisX.normalize();
    axisSet = true;
    return this;
  }

  public SphereBuilder setAxisZ(Vector3d aVector3d) {
    axisZ = aVector3d;
    axisZ.normalize();
    axisSet = true;
    return this;
  }

  public SphereBuilder setAxisZAt(double aX, double aY, double aZ) {
    axisZ = new Vector3d(aX, aY, aZ);
    axisZ.normalize();
    axisSet = true;
    return this;
  }

  @Override
  protected void validate() throws ContourBuildException {
    if (axisSet) {
      axisY = new Vector3d();
      // Y = Z × X gives a right-handed frame, and has unit length only when X and Z are
      // perpendicular; without any axis setter the identity axes stay.
      axisY.cross(axisZ, axisX);
    }

    // Arguments are row by row, so the columns are the X, Y and Z axes and the translation is the
    // center, mapping local sphere coordinates to world.
    transform = new Matrix4d(axisX.x, axisY.x, axisZ.x, center.x, axisX.y, axisY.y, axisZ.y, center.y, axisX.z, axisY.z, axisZ.z, center.z, 0, 0, 0, 1);
  }

  /**
   * transform is null until validate has run, so that must come first.
   */
  protected SphereShape buildSphere() {
    return new SphereShape(fFeatureId, fMaterial, fBounds, fAnchorPoint, center, radius, transform, closed, clipContour, holeContours);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    // Nothing to check
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    fAnchorPoint = new TLcdXYZPoint(center.x, center.y, center.z);
    // With the defaults this gives a box from (0, 0, 0) with size 1 on every side; the axes do not
    // enter.
    fBounds = new TLcdXYZBounds(center.x - radius, center.y - radius, center.z - radius, 2.0 * radius, 2.0 * radius, 2.0 * radius);
  }

  @Override
  protected ParametricObject createObject() {
    return buildSphere();
  }
}
