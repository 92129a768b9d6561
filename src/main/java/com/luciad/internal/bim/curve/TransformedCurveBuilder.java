/*
 * Builds a TransformedCurve from a component and a matrix that defaults to identity. computeBounds
 * maps the component's bounds through the matrix and anchors the curve at the center of the
 * result.
 */
package com.luciad.internal.bim.curve;

import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.ParametricObject;
import com.luciad.internal.shape.Shapes;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Matrix4d;
import com.luciad.internal.shape.TLinBoundsUtil;
import com.luciad.shape.ILcdPoint;

/**
 * Helper tool to create transformed curves.
 */
public class TransformedCurveBuilder extends ContourBuilder {

  /**
   * Curve
   */
  private ContourComponent curve;

  /**
   * Applied transformation
   */
  private Matrix4d transform;

  public TransformedCurveBuilder() {
    // Identity leaves the component where it is when setTransform is never called.
    transform = new Matrix4d();
    transform.setIdentity();
  }

  /**
   * Sets the curve for this transformed component.
   *
   * @param curve the curve to be transformed
   */
  public TransformedCurveBuilder setCurve(ContourComponent curve) {
    this.curve = curve;
    return this;
  }

  /**
   * Sets the transform for this transformed component.
   *
   * @param transform Position matrix
   */
  public TransformedCurveBuilder setTransform(Matrix4d transform) {
    // The matrix is stored by reference and handed to the built curve.
    this.transform = transform;
    return this;
  }

  protected TransformedCurve buildCurve() {
    return new TransformedCurve(fBounds, fAnchorPoint, curve, transform);
  }

  @Override
  protected void checkInputs() throws ContourBuildException {
    if (curve == null) {
      throw new ContourBuildException("You did not provide a contour.");
    }
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    fBounds = Shapes.transformBounds(curve.getObjectBounds(), transform);
    // The anchor is the center of the transformed bounds, not a point on the curve.
    ILcdPoint center = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(center.getX(), center.getY(), center.getZ());
  }

  @Override
  protected ParametricObject createObject() {
    return buildCurve();
  }
}
