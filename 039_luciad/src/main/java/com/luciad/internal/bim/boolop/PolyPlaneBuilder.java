/*
 * Collects planes one by one and turns them into a PolyPlane. It rejects an empty collection, sets
 * the bounds to the union of the plane bounds and places the anchor at the center of that union.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.mesh2.Plane;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

/**
 * Build an {@link PolyPlane} by collecting a set of planes.
 */
public class PolyPlaneBuilder extends ContourBuilder {
  private List<Plane> planes;

  public PolyPlaneBuilder() {
    planes = new ArrayList<>();
  }

  /**
   * Add a plane to this shape.
   */
  public PolyPlaneBuilder add(Plane aPlane) {
    planes.add(aPlane);
    return this;
  }

  /**
   * The built PolyPlane keeps this same list object rather than a copy.
   */
  protected PolyPlane buildPolyPlane() {
    return new PolyPlane(fFeatureId, fMaterial, fBounds, fAnchorPoint, planes);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (planes.size() == 0) {
      throw new ContourBuildException("A polyPlane needs to have at least one plane.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Starts from the first plane's bounds object and widens it by every plane, the first one
    // included. This needs at least one plane.
    fBounds = planes.get(0).getObjectBounds();
    for (Plane pl : planes) {
      fBounds.setTo3DUnion(pl.getObjectBounds());
    }
    // The anchor is the center of the union, e.g. bounds from 0 to 4 on each axis give (2,2,2).
    ILcdPoint bounds = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(bounds.getX(), bounds.getY(), bounds.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return buildPolyPlane();
  }
}
