/*
 * Exposes a GXY context as a ViewContext by forwarding scale, size and reference queries to its
 * view, and point or bounds transforms to the context's view-to-world transformation. Model-space
 * methods work differently: each call builds a new TLcdDefaultModelXYWorldTransformation from the
 * given model reference to the view's current reference. Nothing is cached, so a change of view
 * reference takes effect on the next call.
 */
package com.luciad.internal.view.overlay;

import com.luciad.internal.samples.common.measure.MeasureAccess;
import com.luciad.internal.view.ViewContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * ViewContext, backed by a LabelContext
 */
public class GxyViewAdapter implements ViewContext {

  private final ILcdGXYContext view;

  public GxyViewAdapter(ILcdGXYContext view) {
    this.view = view;
  }

  @Override
  public double getScale() {
    return view.getGXYView().getScale();
  }

  /**
   * The horizontal and vertical scales come from MeasureAccess, while getScale reads the view
   * directly.
   */
  @Override
  public double getScaleX() {
    return MeasureAccess.getScaleX(view.getGXYView());
  }

  @Override
  public double getScaleY() {
    return MeasureAccess.getScaleY(view.getGXYView());
  }

  @Override
  public int getWidth() {
    return view.getGXYView().getWidth();
  }

  @Override
  public int getHeight() {
    return view.getGXYView().getHeight();
  }

  /**
   * The view-to-world transformation is fetched from the context anew on every call.
   */
  @Override
  public void transformPoint(ILcdPoint p, ILcd3DEditablePoint point3D) {
    view.getGXYViewXYWorldTransformation().transformPoint(p, point3D);
  }

  @Override
  public void inverseTransformPoint(ILcdPoint p, ILcd3DEditablePoint point3D) {
    view.getGXYViewXYWorldTransformation().inverseTransformPoint(p, point3D);
  }

  @Override
  public void transformBounds(ILcdBounds src, EditableBounds dest) {
    view.getGXYViewXYWorldTransformation().transformBounds(src, dest);
  }

  @Override
  public void inverseTransformBounds(ILcdBounds src, EditableBounds dest) {
    view.getGXYViewXYWorldTransformation().inverseTransformBounds(src, dest);
  }

  @Override
  public Object getViewReference() {
    return view.getGXYView().getReference();
  }

  /**
   * Any TLcdOutOfBoundsException from the transformation reaches the caller unchanged.
   */
  @Override
  public void transformModelPoint(ILcdModelReference sourceReference, ILcdPoint src, ILcd3DEditablePoint dest) throws TLcdOutOfBoundsException {
    createTransformation(sourceReference).f(src, dest);
  }

  @Override
  public void inverseTransformModelPoint(ILcdModelReference sourceReference, ILcdPoint src, ILcd3DEditablePoint dest) throws TLcdOutOfBoundsException {
    createTransformation(sourceReference).d(src, dest);
  }

  /**
   * The bounds variant declares TLcdNoBoundsException instead, which the caller must handle.
   */
  @Override
  public void transformModelBounds(ILcdModelReference sourceReference, ILcdBounds src, EditableBounds dest) throws TLcdNoBoundsException {
    createTransformation(sourceReference).c(src, dest);
  }

  @Override
  public void inverseTransformModelBounds(ILcdModelReference sourceReference, ILcdBounds src, EditableBounds dest) throws TLcdOutOfBoundsException {
    createTransformation(sourceReference).b(src, dest);
  }

  /**
   * Built per call and never kept, so each model-space call pays for a new transformation but
   * never works against a stale view reference.
   */
  private TLcdDefaultModelXYWorldTransformation createTransformation(ILcdModelReference src) {
    return new TLcdDefaultModelXYWorldTransformation(src, view.getGXYView().getReference());
  }
}
