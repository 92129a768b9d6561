/*
 * Builds a swept solid: a profile contour is turned about an axis through a center by an angle,
 * and the result goes to a SweepShape together with the inherited feature id, material, bounds and
 * anchor point. The setters only store values. checkInputs discretizes the contour into
 * discretizedContour. computeBounds sweeps those points to derive fBounds and fAnchorPoint, and
 * createObject hands every field to the shape. Because computeBounds reads discretizedContour, it
 * depends on checkInputs having run first.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.geometry.contour.composite.CompositeContour;
import com.luciad.internal.bim.curve.EdgeBuilder;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

public class SweepBuilder extends ContourBuilder {

  private Contour contour;
  private Point3d center;
  private Vector3d axis;
  private double angle;
  private boolean insideOut;
  private List<Point3d> discretizedContour;

  /**
   * The default profile is a segment from z 0 to z 1 at x 1, y 0.5. That puts it 0.5 from the
   * default center in x and parallel to the default z axis, and the default angle of 2π is one
   * full turn.
   */
  SweepBuilder() {
    center = new Point3d(0.5, 0.5, 0);
    axis = new Vector3d(0, 0, 1);
    angle = Math.PI * 2;
    insideOut = true;

    try {
      EdgeBuilder line = (EdgeBuilder) EdgeBuilder.newBuilder().setStartPoint(1, 0.5, 0).setEndPoint(1, 0.5, 1).build();
      contour = (Contour) CompositeContour.newBuilder().addEdge(line).build();
    } catch (ContourBuildException e) {
      throw new RuntimeException("Sweep dummy cannot be created");
    }
  }

  public SweepBuilder setContour(Contour shape) {
    contour = shape;
    return this;
  }

  public SweepBuilder setCenter(double x, double y, double z) {
    center = new Point3d(x, y, z);
    return this;
  }

  public SweepBuilder setCenter(Point3d v) {
    center = v;
    return this;
  }

  public SweepBuilder setAxis(double x, double y, double z) {
    axis = new Vector3d(x, y, z);
    axis.normalize();
    return this;
  }

  public SweepBuilder setAxis(Vector3d v) {
    // The given vector is stored without a copy, so normalize also changes the caller's instance.
    axis = v;
    axis.normalize();
    return this;
  }

  public SweepBuilder setAngle(double r) {
    angle = r;
    return this;
  }

  public SweepBuilder setInsideOut(boolean b) {
    insideOut = b;
    return this;
  }

  protected SweepShape createSweep() {
    return new SweepShape(
        fFeatureId,
        fMaterial,
        fBounds,
        fAnchorPoint,
        center,
        contour,
        axis,
        angle,
        insideOut
    );
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (contour == null) {
      throw new ContourBuildException("Sweep contour must be defined.");
    }

    try {
      // Discretizing here both rejects contours that cannot become a polyline and keeps the points
      // for computeBounds.
      discretizedContour = contour.toPolyline(8, -1).getPoints();
    } catch (ContourException e) {
      throw new ContourBuildException("Sweep contour cannot be discretized.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    List<Point3d> points = new ArrayList<>();
    List<Point3d> normals = new ArrayList<>();
    List<Point3d> tc = new ArrayList<>();
    List<Point3d> tcAngle = new ArrayList<>();
    List<Point3d> tcSweep = new ArrayList<>();
    // Only the swept points are used for the bounds; the other four lists are filled and then
    // dropped, and the anchor becomes the center of those bounds.
    SweepShape.sweepRings(discretizedContour, 8, angle, axis, center, insideOut, points, normals, tc, false, tcAngle, tcSweep);
    fBounds = MeshUtils.toPolyline(points);
    ILcdPoint bb = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(bb.getX(), bb.getY(), bb.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return createSweep();
  }

}
