/*
 * Exposes a cut-out range of points in place of a parent context's point sequence, as built by
 * TLinMultiGeometryPainter; every other query, including getGeometry, is answered by the parent.
 */
package com.luciad.internal.symbology.common.view.canvas.painter;

import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.symbology.common.view.canvas.GeometryContext;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.util.Buffer3;

/**
 * GeometryContext for sub geometries.
 */
class SubGeometryContext implements GeometryContext {

  private GeometryContext fParent;
  private MutablePointSequence2D fGeometry;

  public SubGeometryContext(MutablePointSequence2D aGeometry, GeometryContext aParent) {
    fGeometry = aGeometry;
    fParent = aParent;
  }

  @Override
  public boolean isEditable() {
    return fParent.isEditable();
  }

  @Override
  public boolean isReversed() {
    return fParent.isReversed();
  }

  @Override
  public boolean isPointGeometry() {
    return fParent.isPointGeometry();
  }

  @Override
  public Object getGeometry() {
    return fParent.getGeometry();
  }

  @Override
  public MutablePointSequence2D getPointSequence() {
    return fGeometry;
  }

  @Override
  public EllipsoidalSizedShape getBuffer() {
    // A buffer belongs to the whole point list, so it is passed on only when the sub range has as
    // many points as the parent's sequence; for example, 3 of 5 points throws, and a BUFFER
    // painter receives that as UnsupportedOperationException.
    if (fGeometry.getPointCount() != fParent.getPointSequence().getPointCount()) {
      throw new UnsupportedOperationException("Cannot create sub-buffers");
    }
    return fParent.getBuffer();
  }

  @Override
  public double getScale() {
    return fParent.getScale();
  }

  @Override
  public Object getDomainObject() {
    return fParent.getDomainObject();
  }

  @Override
  public Object getAttributes() {
    return fParent.getAttributes();
  }

  @Override
  public Object clone() {
    try {
      SubGeometryContext clone = (SubGeometryContext) super.clone();
      clone.fParent = (GeometryContext) fParent.clone();
      // The parent is always cloned, but the point list is copied only when it is a Buffer3; any
      // other sequence stays shared with the original through the shallow super.clone.
      if (fGeometry instanceof Buffer3){
        clone.fGeometry = (MutablePointSequence2D) ((Buffer3)fGeometry).clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Clone not supported by " + getClass().getName());
    }
  }
}
