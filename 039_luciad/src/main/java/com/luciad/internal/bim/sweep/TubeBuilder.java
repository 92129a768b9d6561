/*
 * Builds a hollow round tube. It makes two concentric arcs around center, perpendicular to the
 * sweep: the outer one with radius plus wallThickness and the inner one with radius. These are
 * extruded through ExtrusionBuilder as an outer contour with one hole, and the result is wrapped
 * in a Tube. The sweep is a vector or a unit direction plus a length.
 */
package com.luciad.internal.bim.sweep;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.curve.ArcBuilder;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.bim.curve.CircleArcBuilder;

public final class TubeBuilder extends ContourBuilder {

  //input parameters
  private Point3d center;
  private double radius;
  private double wallThickness;
  private boolean closed = true;

  private Vector3d direction;
  private Vector3d extrudeDirection;
  private double length;

  private boolean hasDirection;
  private boolean hasExtrudeDirection;
  private boolean hasLength;

  //build
  private Extrusion extrusion;

  /**
   * With these defaults the outer radius is 0.5, so the outer circle spans 0 to 1 in x and y, the
   * hole has radius 0.3, and the sweep is one unit along +Z.
   */
  TubeBuilder() {
    center = new Point3d(0.5, 0.5, 0);
    radius = 0.3;
    wallThickness = 0.2;
    direction = new Vector3d(0d, 0d, 1d);
    hasDirection = true;
  }

  public TubeBuilder setCenter(double x, double y, double z) {
    center = new Point3d(x, y, z);
    return this;
  }

  public TubeBuilder setCenter(Point3d aCenter) {
    center = aCenter;
    return this;
  }

  /**
   * Sets the radius of the hole; the wall is added outside it.
   */
  public TubeBuilder setRadius(double aWidth) {
    radius = aWidth;
    return this;
  }

  /**
   * Example: radius 0.3 with thickness 0.2 gives an outer radius of 0.5.
   */
  public TubeBuilder setWallThickness(double aThickness) {
    wallThickness = aThickness;
    return this;
  }

  public TubeBuilder setDirection(double dx, double dy, double dz) {
    direction = new Vector3d(dx, dy, dz);
    hasDirection = true;
    return this;
  }

  public TubeBuilder setDirection(Vector3d aDirection) {
    direction = aDirection;
    hasDirection = true;
    return this;
  }

  public TubeBuilder setExtrudeDirection(double dx, double dy, double dz) {
    extrudeDirection = new Vector3d(dx, dy, dz);
    extrudeDirection.normalize();
    hasExtrudeDirection = true;
    hasDirection = false;
    return this;
  }

  public TubeBuilder setExtrudeDirection(Vector3d aDirection) {
    extrudeDirection = aDirection;
    extrudeDirection.normalize();
    hasExtrudeDirection = true;
    hasDirection = false;
    return this;
  }

  public TubeBuilder setLength(double aLength) {
    length = aLength;
    hasLength = true;
    return this;
  }

  public TubeBuilder setClosed(boolean aClosed) {
    closed = aClosed;
    return this;
  }

  @Override
  protected void buildParameters() throws ContourBuildException {
    // The extrude direction and length take precedence whenever both were set, even if
    // setDirection was called afterwards, because setDirection does not clear hasExtrudeDirection.
    if (hasExtrudeDirection && hasLength) {
      direction = new Vector3d(extrudeDirection);
      direction.scale(length);
    } else {
      length = direction.length();
      extrudeDirection = new Vector3d(direction);
      extrudeDirection.normalize();
    }
    try {
      // No feature id or material is set on the inner extrusion; the Tube carries them instead.
      ExtrusionBuilder extrusionbuilder = Extrusion.builder();
      extrusionbuilder.setDirection(direction);
      extrusionbuilder.setClosed(closed);
      // outer contour
      CircleArcBuilder outerArc = ArcBuilder.newBuilder()
              .setCenter(center)
              .setNormal(extrudeDirection)
              .setMajorRadius(radius + wallThickness)
              .build();
      // Both circles share the center and normal, so the hole is concentric with the outer wall
      // along the whole length.
      extrusionbuilder.setOuterContour((Contour) com.luciad.internal.bim.geometry.contour.composite.CompositeContour.builder()
              .addSegment(outerArc)
              .build());
      // hole
      CircleArcBuilder innerArc = ArcBuilder.newBuilder()
              .setCenter(center)
              .setNormal(extrudeDirection)
              .setMajorRadius(radius)
              .build();
      extrusionbuilder.addInnerContour(
              (Contour) com.luciad.internal.bim.geometry.contour.composite.CompositeContour.builder()
                      .addSegment(innerArc)
                      .build());

      extrusion = (Extrusion) extrusionbuilder.build();
    } catch (ContourBuildException e) {
      // Unlike the other builders, this keeps only the original exception's message text.
      throw new ContourBuildException("Tube cannot be build for given parameters: " + e.getMessage());
    }
  }

  protected Tube createTube() {
    return new Tube(fFeatureId, fMaterial, fBounds, fAnchorPoint, extrusion);
  }

  @Override
  protected void validate() throws ContourBuildException {
    // Only the flags are checked here; the values of the direction and the length are not looked
    // at.
    if (hasExtrudeDirection && hasLength || hasDirection) {
      // OK
    } else {
      throw new ContourBuildException("A valid extrude direction (length > 0) has to be provided.");
    }
  }

  @Override
  protected void computeAnchorAndBounds() throws ContourBuildException {
    // The tube's anchor and bounds are copied from the extrusion, which buildParameters must
    // already have built.
    fAnchorPoint = extrusion.getAnchorPoint();
    fBounds = extrusion.getBounds();
  }

  @Override
  protected com.luciad.internal.bim.geometry.BimGeometry create() {
    return createTube();
  }

}
