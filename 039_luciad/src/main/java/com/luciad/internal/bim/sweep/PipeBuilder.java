/*
 * Builds a solid round pipe. It makes an arc with ratio 1.0 around center, perpendicular to the
 * sweep, wraps it in a composite contour and extrudes it through ExtrusionBuilder with no holes;
 * createPipe wraps the result in a Pipe. Two quantities can each be given in two forms: the sweep
 * as one vector or as a unit direction plus a height, and the cross-section as a major-axis vector
 * or as a radius with an optional direction. buildParameters fills in the missing form of each.
 */
package com.luciad.internal.bim.sweep;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.curve.ArcBuilder;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.bim.curve.CircleArcBuilder;

public class PipeBuilder extends ContourBuilder {
  //input parameters
  private boolean closed = true;

  /**
   * With the constructor's major axis (0.5,0,0), the default circle has radius 0.5 and spans 0 to
   * 1 in x and y around this center.
   */
  private Point3d center = new Point3d(0.5, 0.5, 0);
  private Vector3d majorAxis;
  private Vector3d majorDirection;
  private double majorRadius;
  private boolean hasMajorAxis;
  private boolean hasMajorDirection;
  private boolean hasMajorRadius;

  private Vector3d direction = new Vector3d(0d, 0d, 1d);
  private Vector3d extrudeDirection;
  private double fHeight;

  private boolean hasDirection = true;
  private boolean hasExtrudeDirection;
  private boolean hasHeight;

  //build
  private Extrusion extrusion;

  /**
   * Presetting the major axis makes the default cross-section pass validate. setMajorDirection and
   * setMajorRadius clear hasMajorAxis so that their values are used instead.
   */
  PipeBuilder() {
    majorAxis = new Vector3d(0.5, 0, 0);
    hasMajorAxis = true;
  }

  public PipeBuilder setClosed(boolean aClosed) {
    closed = aClosed;
    return this;
  }

  public PipeBuilder setCenter(double aCx, double aCy, double aCz) {
    center = new Point3d(aCx, aCy, aCz);
    return this;
  }

  public PipeBuilder setCenter(Point3d aCenter) {
    center = aCenter;
    return this;
  }

  public PipeBuilder setDirection(double dx, double dy, double dz) {
    direction = new Vector3d(dx, dy, dz);
    hasDirection = true;
    return this;
  }

  public PipeBuilder setDirection(Vector3d aDirection) {
    direction = aDirection;
    hasDirection = true;
    return this;
  }

  public PipeBuilder setExtrudeDirection(double dx, double dy, double dz) {
    extrudeDirection = new Vector3d(dx, dy, dz);
    extrudeDirection.normalize();
    hasExtrudeDirection = true;
    hasDirection = false;
    return this;
  }

  /**
   * Normalizes the caller's vector in place.
   */
  public PipeBuilder setExtrudeDirection(Vector3d aDirection) {
    extrudeDirection = aDirection;
    extrudeDirection.normalize();
    hasExtrudeDirection = true;
    hasDirection = false;
    return this;
  }

  public PipeBuilder setHeight(double aLength) {
    fHeight = aLength;
    hasHeight = true;
    return this;
  }

  public PipeBuilder setMajorAxis(double dx, double dy, double dz) {
    majorAxis = new Vector3d(dx, dy, dz);
    hasMajorAxis = true;
    return this;
  }

  public PipeBuilder setMajorAxis(Vector3d aDirection) {
    majorAxis = aDirection;
    hasMajorAxis = true;
    return this;
  }

  /**
   * A zero vector is stored without normalizing, and buildParameters then treats it as absent and
   * derives a perpendicular direction instead.
   */
  public PipeBuilder setMajorDirection(double dx, double dy, double dz) {
    majorDirection = new Vector3d(dx, dy, dz);
    hasMajorDirection = true;
    hasMajorAxis = false;
    if (majorDirection.length() > 0) {
      majorDirection.normalize();
    }
    return this;
  }

  /**
   * This overload normalizes without the zero-length check of the three-double one.
   */
  public PipeBuilder setMajorDirection(Vector3d aDirection) {
    majorDirection = aDirection;
    majorDirection.normalize();
    hasMajorDirection = true;
    hasMajorAxis = false;
    return this;
  }

  public PipeBuilder setMajorRadius(double aRadius) {
    majorRadius = aRadius;
    hasMajorRadius = true;
    hasMajorAxis = false;
    return this;
  }

  protected Pipe createPipe() {
    return new Pipe(fFeatureId, fMaterial, fBounds, fAnchorPoint, extrusion);
  }

  @Override
  protected void buildParameters() throws ContourBuildException {
    // hasDirection is checked first here. setDirection sets it and either setExtrudeDirection
    // clears it, so whichever of those was called last decides the sweep.
    if (hasDirection) {
      fHeight = direction.length();
      extrudeDirection = new Vector3d(direction);
      extrudeDirection.normalize();
    } else if (hasHeight && hasExtrudeDirection) {
      direction = new Vector3d(extrudeDirection);
      direction.scale(fHeight);
    }
    // Example: major axis (0,3,0) gives radius 3 and direction (0,1,0). Radius 2 with direction
    // (0,1,0) gives axis (0,2,0).
    if (hasMajorAxis) {
      majorRadius = majorAxis.length();
      majorDirection = new Vector3d(majorAxis);
      majorDirection.normalize();
    } else if (hasMajorRadius) {
      if (hasMajorDirection && majorDirection.length() > 0) {
        majorAxis = new Vector3d(majorDirection);
        majorAxis.scale(majorRadius);
      } else {
        // derive a major direction perpendicular to the extrude direction
        majorDirection = new Vector3d();
        Vector3d unitX = new Vector3d(1.0, 0.0, 0.0);
        // A cross product with X is perpendicular to the sweep; the Y fallback applies only when
        // the sweep lies exactly along +X or -X (angle 0 or pi). The result is normalized, so
        // only the radius scales the axis.
        if (unitX.angle(extrudeDirection) > 0. && unitX.angle(extrudeDirection) < Math.PI) {
          // Example: for sweep (0,0,1), X cross Z is (0,-1,0), so radius 2 gives axis (0,-2,0).
          // For sweep (1,0,0), the fallback gives (1,0,0) cross (0,1,0) = (0,0,1).
          majorDirection.cross(unitX, extrudeDirection);
        } else {
          Vector3d defaultVector = new Vector3d(0.0, 1.0, 0.0);
          majorDirection.cross(extrudeDirection, defaultVector);
        }
        majorDirection.normalize();
        majorAxis = new Vector3d(majorDirection);
        majorAxis.scale(majorRadius);
      }
    }

    try {
      // The arc's normal is the unit sweep, so the cross-section lies perpendicular to the pipe's
      // direction. Its size and start come from majorAxis.
      CircleArcBuilder arc = ArcBuilder.newBuilder()
              .setCenter(center)
              .setNormal(extrudeDirection)
              .setMajorAxis(majorAxis)
              .setRatio(1.0)
              .build();
      Contour crossSectionContour = (Contour) com.luciad.internal.bim.geometry.contour.composite.CompositeContour.builder()
              .addSegment(arc)
              .build();
      // No feature id or material is set on the inner extrusion; the Pipe created later carries
      // fFeatureId and fMaterial.
      ExtrusionBuilder extrusionBuilder = Extrusion.builder()
              .setClosed(closed)
              .setDirection(direction)
              .setOuterContour(crossSectionContour);
      extrusion = (Extrusion) extrusionBuilder.build();
    } catch (ContourBuildException e) {
      // Only the original exception's text is kept in the message.
      throw new ContourBuildException("Pipe could not be build with given parameters: " + e);
    }
  }

  @Override
  protected void validate() throws ContourBuildException {
    if (hasExtrudeDirection && hasHeight || hasDirection) {
      // OK
    } else {
      throw new ContourBuildException("A valid extrude direction (length > 0) has to be provided.");
    }
    // This passes by default, because the constructor sets hasMajorAxis.
    if (hasMajorDirection || hasMajorRadius || hasMajorAxis) {
      // OK
    } else {
      throw new ContourBuildException("A valid radius or major direction has to be provided.");
    }
  }

  @Override
  protected void computeAnchorAndBounds() throws ContourBuildException {
    // The pipe's anchor and bounds are copied from the finished extrusion, which must already
    // exist.
    fAnchorPoint = extrusion.getAnchorPoint();
    fBounds = extrusion.getBounds();
  }

  @Override
  protected com.luciad.internal.bim.geometry.BimGeometry create() {
    return createPipe();
  }

}
