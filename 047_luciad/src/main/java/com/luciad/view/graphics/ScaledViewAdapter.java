/*
 * Lets the generic map scale controller read and change a GXY view's scale: scale, size and
 * reference come from the view, and a new scale is applied by zooming by the ratio of new to
 * current scale. Geodetic points are converted into the view's world reference, and view pixels
 * into world coordinates through the view transformation.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.internal.view.AbstractMapScaleController;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.BoundsSource;

import java.awt.Point;

/**
 * 
 * Adapts a GXYView to an AbstractMapScaleController.
 */
class ScaledViewAdapter extends AbstractMapScaleController {
  private final ILcdGXYView view;

  public ScaledViewAdapter(ILcdGXYView view) {
    this.view = view;
  }

  @Override
  protected double getRawScale() {
    return view.getScale();
  }

  @Override
  protected void setRawScale(double scale) {
    // Current scale 0.5 and requested 2.0 give factor 4; a requested scale equal to the current
    // one skips the zoom.
    double factor = scale / view.getScale();
    if (factor != 1) {
      new ZoomCommand().doZoom(factor, view);
    }
  }

  @Override
  protected int getWidth() {
    return view.getWidth();
  }

  @Override
  protected int getHeight() {
    return view.getHeight();
  }

  protected BoundsSource getWorldReference2() {
    return view.getReference();
  }

  @Override
  protected void toWorldPoint(ILcdPoint point2, ILcd3DEditablePoint point3d) throws TLcdOutOfBoundsException {
    // A new transformation is built on each call, so it follows the view's current reference;
    // points it cannot convert raise TLcdOutOfBoundsException.
    TLcdGeodetic2Grid geodetic2grid =
            new TLcdGeodetic2Grid(new TLcdGeodeticReference(), getWorldReference2());
    geodetic2grid.transformPoint3D(point2, point3d);
  }

  @Override
  protected void toModelPoint(Point point, ILcd3DEditablePoint point3d) {
    view.getViewTransformation().viewToWorld(point, point3d);
  }

  @Override
  protected Object getWorldReference() {
    return getWorldReference2();
  }

}
