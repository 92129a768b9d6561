/*
 * Gathers a base geometry, a clipping plane and a cap flag, then creates a ClippedMeshObject from
 * them together with the feature id, material, bounds and anchor held by the ContourBuilder
 * superclass. checkInputs rejects a missing base or plane. computeBounds derives the bounds by
 * clipping a cube that spans the base's bounds, without caps, and places the anchor at the centre
 * of the result. The setters return this so calls can be chained.
 */
package com.luciad.internal.bim.boolop;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.mesh2.Cube;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.bim.partition2.BIMTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

public class ClippedMeshObjectBuilder extends ContourBuilder {
  private BimGeometry base;
  private Transform clippingPlane;
  /**
   * Caps are off unless setFillCaps(true) is called.
   */
  private boolean fillCaps = false;

  ClippedMeshObjectBuilder() {
  }

  public ClippedMeshObjectBuilder setBase(BimGeometry aBase) {
    base = aBase;
    return this;
  }

  public ClippedMeshObjectBuilder setClippingPlane(Transform aClippingPlane) {
    clippingPlane = aClippingPlane;
    return this;
  }

  public ClippedMeshObjectBuilder setFillCaps(boolean aFillCaps) {
    fillCaps = aFillCaps;
    return this;
  }

  protected ClippedMeshObject createClippedObject() {
    // Reads fBounds and fAnchorPoint, which computeBounds overwrites with the clipped extent.
    return new ClippedMeshObject(fFeatureId, fMaterial, fBounds, fAnchorPoint, base, clippingPlane, fillCaps);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (base == null) {
      throw new ContourBuildException("A base object needs to be defined.");
    }

    if (clippingPlane == null) {
      throw new ContourBuildException("A clipping plane needs to be defined.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // The bounds are computed by clipping a cube spanning the bounds of the base object.
    ClippedMeshObject clipped = new ClippedMeshObject(1, null, base.getObjectBounds(), base.getAnchorPoint(), (BimGeometry) Cube.builder().setBounds(base.getObjectBounds()).build(), clippingPlane, false);
    ContourResult tessellation;
    try {
      // An empty point list means no cube vertex lies on the positive side of the plane, so the
      // clipped object has no extent to bound.
      tessellation = clipped.tessellate(16, BimMaterial.builder().build(), BIMTile.minGeometricError);
      if (tessellation.getPoints().size() == 0) {
        throw new ContourBuildException("Cannot calculate bounding box of clipped object, the whole object is on the negative side of the clipping plane");
      }
    } catch (ContourException e) {
      throw new ContourBuildException("Cannot calculate bounding box: ", e);
    }
    // The box is fitted to the clipped cube's vertices, including those created on the plane, so
    // it covers the kept part of the base bounds rather than the base geometry itself.
    fBounds = new TLcdXYZBounds(MeshUtils.toPolyline(tessellation.getPoints()));
    ILcdPoint boundsCenter = TLinBoundsUtil.center(this.fBounds);
    this.fAnchorPoint = new TLcdXYZPoint(boundsCenter.getX(), boundsCenter.getY(), boundsCenter.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return createClippedObject();
  }

}
