/*
 * Wraps a FrameProfile as a Contour whose components are produced on demand for a given time
 * rather than fixed at construction. Each query asks the builder for parts: smoothness checks,
 * discretization and the start point. Builder failures become false, a ContourException or a
 * RuntimeException depending on the method.
 */
package com.luciad.internal.bim.profile;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.curve.ComponentType;
import com.luciad.internal.bim.curve.ContourComponent;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.List;

import org.hiranabe.vecmath.Point3d;

/**
 * A profile contour whose components are created by a frame profile.
 */
public class ProfileContour extends Contour {

  /**
   * Raw FrameProfile type. Every query below asks it for parts at the requested time.
   */
  private final FrameProfile builder;

  protected ProfileContour(TLcdXYZBounds aBound, TLcdXYZPoint aRotationCenter, List<ContourComponent> aComponents,
                           boolean aClosedContour,
                           FrameProfile aBuilder) {
    super(aBound, aRotationCenter, aComponents, aClosedContour, 4, false);
    builder = aBuilder;
  }

  @Override
  public String getTypeName() {
    return "ProfileContour";
  }

  @Override
  public boolean hasSmoothEnds(double time) {
    // Smooth only when both the first and the last part report SMOOTH. A failed build counts as
    // not smooth instead of propagating.
    try {
      List<ContourComponent> parts = builder.getParts(time);
      return parts.get(0).getSmoothness() == ComponentType.SMOOTH
             && parts.get(parts.size() - 1).getSmoothness() == ComponentType.SMOOTH;
    } catch (ContourBuildException componentException) {
      return false;
    }
  }

  /**
   * Discretize the contour to a set number of points.
   */
  @Override
  public ContourResult toPolyline(int cornerPoints, double time) throws ContourException {
    // The components held by the superclass are cleared before each discretization, and the
    // polyline is built from freshly generated parts for this time.
    super.getContourComponents().clear();

    try {
      List<ContourComponent> parts = builder.getParts(time);
      return buildPolyline(cornerPoints, time, parts);
    } catch (ContourBuildException componentException) {
      // The ContourBuildException is converted to a ContourException carrying only its message,
      // not its cause.
      throw new ContourException("Cannot discretize profile contour: " + componentException.getMessage());
    }
  }

  @Override
  public Point3d getStartPoint() {
    try {
      // Parts are always generated at the fixed time 1000.0 here. The start point is copied so
      // callers cannot modify the part's point.
      List<ContourComponent> parts = builder.getParts(1000.0);
      return new Point3d(parts.get(0).startPoint());
    } catch (ContourBuildException e) {
      throw new RuntimeException(e);
    }
  }
}
