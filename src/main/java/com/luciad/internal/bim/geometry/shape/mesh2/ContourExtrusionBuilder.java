/*
 * Collects a contour, an extrusion direction and two flags, checks them, derives bounds and an
 * anchor point, and creates a ContourExtrusion from them together with the feature id and material
 * held by the base builder. computeBounds dereferences the contour and the direction, so it needs
 * checkInputs to have passed first.
 */
package com.luciad.internal.bim.geometry.shape.mesh2;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Vector3d;

/**
 * Builder for {@link ContourExtrusion}s. Defaults: open, outer wall.
 */
public class ContourExtrusionBuilder extends ContourBuilder<ContourExtrusionBuilder, ContourExtrusion> {

  /**
   * Unset until setContour; checkInputs rejects a null one.
   */
  private Contour contour;
  private Vector3d direction;
  /**
   * Defaults give an open outer wall: no caps, facing away from the contour's inside.
   */
  private boolean closed = false;
  private boolean outer = true;

  public ContourExtrusionBuilder setContour(Contour aContour) {
    contour = aContour;
    return this;
  }

  public ContourExtrusionBuilder setDirection(Vector3d aDirection) {
    direction = aDirection;
    return this;
  }

  public ContourExtrusionBuilder setClosed(boolean aClosed) {
    closed = aClosed;
    return this;
  }

  public ContourExtrusionBuilder setOuter(boolean aOuter) {
    outer = aOuter;
    return this;
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (contour == null) {
      throw new ContourBuildException("A contour has to be provided.");
    }
    if (direction == null || direction.lengthSquared() == 0) {
      throw new ContourBuildException("A non-zero extrusion direction has to be provided.");
    }
  }

  /**
   * The bounds hold the contour at both ends of the extrusion; the anchor is their centre.
   */
  @Override
  protected void computeBounds() throws ContourBuildException {
    // Contour bounds x 0..2, y 0..1, z 0..0 with direction (0,0,3) give union bounds z 0..3 and
    // anchor (1, 0.5, 1.5).
    TLcdXYZBounds contourBounds = contour.getObjectBounds();
    fBounds = new TLcdXYZBounds(contourBounds);
    // The copy is moved so the contour bounds themselves stay unchanged.
    TLcdXYZBounds moved = new TLcdXYZBounds(contourBounds);
    moved.translate3D(direction.x, direction.y, direction.z);
    fBounds.setTo3DUnion(moved);
    ILcdPoint center = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(center.getX(), center.getY(), center.getZ());
  }

  @Override
  protected ContourExtrusion createObject() {
    // The builder keeps references to the contour and the direction vector it was given and passes
    // them on as they are.
    return new ContourExtrusion(fFeatureId, fMaterial, fBounds, fAnchorPoint, contour, direction, closed, outer);
  }
}
