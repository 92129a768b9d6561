/*
 * Presents a single focus point as the geometry of a context. TLinMultiGeometryPainter creates it
 * when a one-point range is asked of a shape that has no usable point sequence. Point sequence and
 * buffer are always null and isPointGeometry is true, so TLinSingleGeometryPainter falls back to
 * painting the point as a shape. Scale, domain object and attributes still come from the wrapped
 * source context.
 */
package com.luciad.internal.symbology.common.view.canvas.painter;

import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.symbology.common.view.canvas.GeometryContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;

/**
 * Wrapper around a GeometryContext that returns a focus point, and nothing more.
 */
class PointGeometryContext implements GeometryContext {

  private ILcdPoint fGeometry;
  private GeometryContext fSource;

  public PointGeometryContext(ILcdPoint aGeometry, GeometryContext aSource) {
    fGeometry = aGeometry;
    fSource = aSource;
  }

  @Override
  public Object getGeometry() {
    return fGeometry;
  }

  @Override
  public MutablePointSequence2D getPointSequence() {
    return null;
  }

  @Override
  public EllipsoidalSizedShape getBuffer() {
    return null;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isReversed() {
    return false;
  }

  @Override
  public boolean isPointGeometry() {
    return true;
  }

  @Override
  public double getScale() {
    return fSource.getScale();
  }

  @Override
  public Object getDomainObject() {
    return fSource.getDomainObject();
  }

  @Override
  public Object getAttributes() {
    return fSource.getAttributes();
  }

  /**
   * Deep copy: the point becomes an editable 2D copy and the source context is cloned too, so the
   * clone shares neither with this instance.
   */
  @Override
  public Object clone() {
    try {
      PointGeometryContext clone = (PointGeometryContext) super.clone();
      clone.fGeometry = fGeometry.cloneAs2DEditablePoint();
      clone.fSource = (GeometryContext) fSource.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Clone not supported by " + getClass().getName());
    }
  }
}
