/*
 * Pairs a CanvasGraphic with its own geometry. Styling and identity queries (highlight, edit,
 * clip, focus distance, domain object, coded value) go to the delegate. Geometry queries are
 * answered from the stored shape and the ShapeOperations projector. Cloning copies the delegate
 * and the geometry but shares the projector.
 */
package com.luciad.internal.symbology.common.view.canvas;

import com.luciad.internal.shape.shape2D.EllipsoidalSizedShape;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.MutablePointSequence2D;

public class CanvasElement implements CanvasGraphic {

  /**
   * Not final so that clone can replace it with a copy.
   */
  private CanvasGraphic delegate;
  private ILcdShape geometry;
  private final ShapeOperations projector;

  public CanvasElement(CanvasGraphic delegate, ILcdShape geometry, ShapeOperations projector) {
    this.delegate = delegate;
    this.geometry = geometry;
    this.projector = projector;
  }

  public CanvasGraphic getDelegate() {
    return delegate;
  }

  @Override
  public boolean isHighlighted() {
    return delegate.isHighlighted();
  }

  @Override
  public boolean isEditable() {
    return delegate.isEditable();
  }

  @Override
  public boolean isClipped() {
    return delegate.isClipped();
  }

  @Override
  public Object getGeometry() {
    return geometry;
  }

  @Override
  public MutablePointSequence2D getPathShape() {
    // A point sequence is returned as is, so changes to the result change this element's geometry.
    // A single point is turned into a sequence by the projector. Any other shape yields null.
    if (geometry instanceof MutablePointSequence2D) {
      return (MutablePointSequence2D)geometry;
    } else if (geometry instanceof ILcdPoint) {
      return projector.createBezier((ILcdPoint)geometry);
    }
    return null;
  }

  @Override
  public EllipsoidalSizedShape getCurveShape() {
    // Unlike getPathShape, every kind of geometry is handed to the projector here.
    return projector.toShape2D(geometry);
  }

  @Override
  public double getFocusDistance() {
    return delegate.getFocusDistance();
  }

  @Override
  public Object getDomainObject() {
    return delegate.getDomainObject();
  }

  @Override
  public Object getCodedValue() {
    return delegate.getCodedValue();
  }

  @Override
  public String toString() {
    return "[" + delegate + "] with geometry [" + geometry + "]";
  }

  @Override
  public Object clone() {
    try {
      // super.clone gives a shallow copy. The next two lines replace delegate and geometry so that
      // the copy does not share them with this element, while projector stays shared.
      CanvasElement cloned = (CanvasElement)super.clone();
      cloned.delegate = (CanvasGraphic)delegate.clone();
      cloned.geometry = (ILcdShape)geometry.clone();
      return cloned;
    } catch (CloneNotSupportedException e) {
      // The checked exception becomes an unchecked one, so callers of clone need not catch it.
      throw new RuntimeException("Clone not supported by " + getClass().getName());
    }
  }
}
