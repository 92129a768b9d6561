/*
 * Adapts an ILcdGXYContext to ILinViewContext. Each call looks up the view, or its view-to-world
 * transformation, from the wrapped context at the time of the call, so this adapter keeps no
 * copies of scale, size or transformation. Conversions write into the caller's SFCT argument.
 */
package com.luciad.internal.view.gxy;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.gxy.ILcdGXYContext;

/**
 * A basic implementation of {@code ILinViewContext} on an {@code ILcdGXYContext}.
 */
public class TLinGXYViewContext implements ILinViewContext {

  private final ILcdGXYContext fContext;

  public TLinGXYViewContext(ILcdGXYContext aContext) {
    fContext = aContext;
  }

  @Override
  public double getScale() {
    return fContext.getGXYView().getScale();
  }

  @Override
  public int getWidth() {
    return fContext.getGXYView().getWidth();
  }

  @Override
  public int getHeight() {
    return fContext.getGXYView().getHeight();
  }

  @Override
  public void worldPoint2ViewSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT) {
    fContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT(aWorldPoint, aViewPointSFCT);
  }

  @Override
  public void viewPoint2WorldSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    fContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aViewPoint, aWorldPointSFCT);
  }

  /**
   * This calls the deprecated viewXYBounds2worldSFCT, and the inspection warning for it is
   * suppressed.
   */
  @Override
  public void viewBounds2worldSFCT(ILcdBounds aViewBounds, ILcd3DEditableBounds aWorldBoundsSFCT) {
    //noinspection deprecation
    fContext.getGXYViewXYWorldTransformation().viewXYBounds2worldSFCT(aViewBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2ViewSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aViewBoundsSFCT) {
    fContext.getGXYViewXYWorldTransformation().worldBounds2viewXYSFCT(aWorldBounds, aViewBoundsSFCT);
  }

  /**
   * The cast throws ClassCastException when the view's world reference is not an ILcdGeoReference.
   */
  @Override
  public ILcdGeoReference getWorldReference() {
    return (ILcdGeoReference) fContext.getGXYView().getXYWorldReference();
  }
}
