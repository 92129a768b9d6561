/*
 * Builds a TransformedContour from a contour and a matrix, with the matrix defaulting to identity.
 * Bounds are the contour's bounds mapped through Shapes.transformBounds with that matrix, and the
 * anchor is their center.
 */
package com.luciad.internal.bim.contour.reversed;

import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.shape.Shapes;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Matrix4d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

public class TransformedContourBuilder extends ContourBuilder {

  private Contour contour;
  private Matrix4d matrix = new Matrix4d();

  public TransformedContourBuilder() {
    matrix.setIdentity();
  }

  public TransformedContourBuilder setContour(Contour aContour) {
    this.contour = aContour;
    return this;
  }

  /**
   * Stores the reference, and the built contour keeps the same instance, so later changes to this
   * matrix object reach it.
   */
  public TransformedContourBuilder setMatrix(Matrix4d m) {
    this.matrix = m;
    return this;
  }

  protected TransformedContour buildContour() {
    return new TransformedContour(fBounds, fAnchorPoint, contour, matrix);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (contour == null) {
      throw new ContourBuildException("You did not provide a contour.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // Uses getBounds, where ReversedContourBuilder uses getObjectBounds; contour must be non-null,
    // which checkInputs enforces.
    fBounds = Shapes.transformBounds(contour.getBounds(), matrix);

    ILcdPoint center = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(center.getX(), center.getY(), center.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return buildContour();
  }
}
