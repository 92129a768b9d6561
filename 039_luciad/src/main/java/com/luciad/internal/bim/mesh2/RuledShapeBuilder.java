/*
 * Collects the start contour, end contour and closed flag of a RuledShape. The constructor starts
 * both contours as closed squares: unit size at z = 0 and half size at z = 1. checkInputs rejects
 * null contours and discretizes each at 8 segments, storing the points. computeBounds merges those
 * stored points into the bounds and centre anchor, so checkInputs has to run before computeBounds.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.instancing.composite.contours.SegmentContour;
import com.luciad.internal.bim.curve.PolylineSegmentFactory;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Point3d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

public class RuledShapeBuilder extends ContourBuilder {

  private Contour startContour;
  private Contour endContour;
  /**
   * Caps are on by default, the opposite of ProjectionShapeBuilder.
   */
  private boolean closed = true;

  /**
   * Filled by checkInputs and read by computeBounds; null until checkInputs succeeds.
   */
  private List<Point3d> startPoints;
  private List<Point3d> endPoints;

  RuledShapeBuilder() {
    try {
      // initialize the start contour and end contour with dummy values
      PolylineSegmentFactory dummyOuterBuilder = (PolylineSegmentFactory) PolylineSegmentFactory.newBuilder()
                                                                       .addPoint(0, 0, 0)
                                                                       .addPoint(1.0, 0, 0)
                                                                       .addPoint(1.0, 1.0, 0)
                                                                       .addPoint(0, 1.0, 0)
                                                                       .addPoint(0, 0, 0)
                                                                       .build();
      startContour = (Contour) SegmentContour.newBuilder().addSegment(dummyOuterBuilder).build();
      PolylineSegmentFactory dummyInnerBuilder = (PolylineSegmentFactory) PolylineSegmentFactory.newBuilder()
                                                                       .addPoint(0, 0, 1.0)
                                                                       .addPoint(0.5, 0, 1.0)
                                                                       .addPoint(0.5, 0.5, 1.0)
                                                                       .addPoint(0, 0.5, 1.0)
                                                                       .addPoint(0, 0, 1.0)
                                                                       .build();
      endContour = (Contour) SegmentContour.newBuilder().addSegment(dummyInnerBuilder).build();
    } catch (ContourBuildException e) {
      // A failure to build these fixed squares surfaces as an unchecked exception, since the
      // constructor declares none.
      throw new RuntimeException("Sweep dummy cannot be created");
    }
  }

  public RuledShapeBuilder setStartContour(Contour aStartContour) {
    startContour = aStartContour;
    return this;
  }

  public RuledShapeBuilder setEndContour(Contour aEndContour) {
    endContour = aEndContour;
    return this;
  }

  public RuledShapeBuilder setClosed(boolean aClosed) {
    closed = aClosed;
    return this;
  }

  protected RuledShape buildRuledShape() {
    return new RuledShape(fFeatureId, fMaterial, fBounds, fAnchorPoint, startContour, endContour, closed);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (startContour == null) {
      throw new ContourBuildException("Ruled start contour must be defined.");
    }

    try {
      // Pixel size -1 and 8 segments, as in ProjectionShapeBuilder, independent of the values
      // later passed to buildMesh.
      startPoints = startContour.toPolyline(8, -1.0).getPoints();
    } catch (ContourException e) {
      throw new ContourBuildException("Ruled start contour cannot be discretized.");
    }

    if (endContour == null) {
      throw new ContourBuildException("Ruled end contour must be defined.");
    }

    try {
      endPoints = endContour.toPolyline(8, -1.0).getPoints();
    } catch (ContourException e) {
      throw new ContourBuildException("Ruled end contour cannot be discretized.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    List<Point3d> pathPB = new ArrayList<>();
    // addAll throws NullPointerException if checkInputs has not filled these lists.
    pathPB.addAll(startPoints);
    pathPB.addAll(endPoints);
    fBounds = MeshUtils.toPolyline(pathPB);
    // The anchor is the centre of the bounding box of both polylines, not an average of their
    // points.
    ILcdPoint centerOfMass = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(centerOfMass.getX(), centerOfMass.getY(), centerOfMass.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return buildRuledShape();
  }
}
