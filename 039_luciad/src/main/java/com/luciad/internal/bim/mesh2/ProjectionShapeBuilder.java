/*
 * Collects the inputs of a ProjectionShape and hands them over in createObject. The projection
 * vector comes either from setExtrudeVector or from a direction and length pair. validate replaces
 * the extrude vector by direction times length whenever both of those were set. checkInputs
 * requires a contour and one of the two ways of giving the vector. computeBounds sizes the shape
 * from an 8-segment discretization of the contour together with its projected copy.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

/**
 * @see ProjectionShape
 */
public class ProjectionShapeBuilder extends ContourBuilder {

  private Contour outerContour;

  /**
   * Default projection is one unit along +z, used as is only when setExtrudeVector or the
   * direction and length pair supplies nothing else.
   */
  private Vector3d extrudeVector = new Vector3d(0.0, 0.0, 1.0);
  private Vector3d direction = new Vector3d(0.0, 0.0, 1.0);
  private double length = 1.0;

  private boolean closed = false;
  /**
   * Side faces default to the reversed orientation, unlike closed, which defaults to open ends.
   */
  private boolean reversed = true;

  /**
   * These flags record which setters were called, since the default vectors and length cannot show
   * that.
   */
  private boolean extrudeVectorSet = false;
  private boolean directionSet = false;
  private boolean lengthSet = false;

  ProjectionShapeBuilder() {
  }

  public ProjectionShapeBuilder setOuterContour(Contour aContour) {
    outerContour = aContour;
    return this;
  }

  public ProjectionShapeBuilder setExtrudeVectorXyz(double aExtrudeX, double aExtrudeY, double aExtrudeZ) {
    extrudeVector = new Vector3d(aExtrudeX, aExtrudeY, aExtrudeZ);
    extrudeVectorSet = true;
    return this;
  }

  public ProjectionShapeBuilder setExtrudeVector(Vector3d aExtrudeVector) {
    extrudeVector = aExtrudeVector;
    extrudeVectorSet = true;
    return this;
  }

  public ProjectionShapeBuilder setDirectionXyz(double aDirectionX, double aDirectionY, double aDirectionZ) {
    direction = new Vector3d(aDirectionX, aDirectionY, aDirectionZ);
    direction.normalize();
    directionSet = true;
    return this;
  }

  public ProjectionShapeBuilder setDirection(Vector3d aDirection) {
    direction = aDirection;
    // Normalizes the passed vector object itself, so the caller's vector ends with unit length;
    // the magnitude comes only from setLength.
    direction.normalize();
    directionSet = true;
    return this;
  }

  public ProjectionShapeBuilder setLength(double aLength) {
    length = aLength;
    lengthSet = true;
    return this;
  }

  public ProjectionShapeBuilder setClosed(boolean aClosed) {
    closed = aClosed;
    return this;
  }

  public ProjectionShapeBuilder setReversed(boolean aReversed) {
    reversed = aReversed;
    return this;
  }

  @Override
  protected void validate() throws ContourBuildException {
    // Overrides any vector given to setExtrudeVector. Example: direction (0,3,4) normalizes to
    // (0,0.6,0.8), and length 5 gives (0,3,4).
    if ((directionSet == true) && (lengthSet == true)) {
      extrudeVector = new Vector3d(direction);
      extrudeVector.scale(length);
    }
  }

  protected ProjectionShape buildProjectionShape() {
    return new ProjectionShape(fFeatureId, fMaterial, fBounds, fAnchorPoint, outerContour, extrudeVector, closed, reversed);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (outerContour == null) {
      throw new ContourBuildException("An projection contour needs to be defined.");
    }
    // Passes with a direction and length pair or with an explicit extrude vector; relying on the
    // defaults alone is refused.
    if ((((directionSet == true) && (lengthSet == true)) || (extrudeVectorSet == true))) {
    } else {
      throw new ContourBuildException("A valid extrude direction (length > 0) has to be provided.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    final List<Point3d> ps;
    try {
      // Discretizes with 8 segments and pixel size -1, independent of the segment count later
      // passed to buildMesh.
      ps = outerContour.toPolyline(8, -1).getPoints();
      List<Point3d> toUseForMesh = new ArrayList<>();
      for (Point3d p : ps) {
        Point3d n = new Point3d(p);
        // Uses extrudeVector as it stands at this point, so a direction and length pair shapes the
        // bounds only if validate has already run.
        n.add(extrudeVector);
        toUseForMesh.add(p);
        toUseForMesh.add(n);
      }
      fBounds = MeshUtils.toPolyline(toUseForMesh);
      ILcdPoint centerOfMass = TLinBoundsUtil.center(fBounds);
      // The anchor is the centre of the bounding box, not an average of the points.
      fAnchorPoint = new TLcdXYZPoint(centerOfMass.getX(), centerOfMass.getY(), centerOfMass.getZ());
    } catch (ContourException e) {
      throw new ContourBuildException("Projection cannot be built with given parameters: " + e.getMessage());
    }
  }

  @Override
  protected ParametricObject createObject() {
    return buildProjectionShape();
  }
}
