/*
 * Binds a point translation handle to one corner of an arc band and refreshes the handle point
 * from the band each time the point is asked for.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;

/**
 * Places a corner of an arc band while it is created: the start corner on the inner radius or the end
 * corner on the outer radius. Its point is the current corner of the arc band.
 */
public class ArcCornerEditHandle extends TLspPointTranslationHandle {

  /**
   * Also handed to the superclass as the handle point, so the superclass and this class share one
   * object.
   */
  private final ILcd2DEditablePoint cornerPoint;
  private final ILcd2DEditableArcBand arcBand;
  private final boolean startCorner;

  /**
   * @param aCornerPoint    receives the corner point when it is read
   * @param aModelReference the reference of the arc band
   * @param aArcBand        the arc band
   * @param aStartCorner    <code>true</code> for the start corner on the inner radius,
   *                        <code>false</code> for the end corner on the outer radius
   */
  public ArcCornerEditHandle(ILcd2DEditablePoint aCornerPoint, ILcdModelReference aModelReference, ILcd2DEditableArcBand aArcBand, boolean aStartCorner) {
    super(aArcBand, aCornerPoint, aModelReference);
    cornerPoint = aCornerPoint;
    arcBand = aArcBand;
    startCorner = aStartCorner;
  }

  /**
   * Overwrites the shared cornerPoint in place rather than allocating a new point. Any reference
   * obtained earlier therefore also shows the new corner after each call.
   */
  @Override
  public ILcdPoint getPoint() {
    // Corner 0 is the start corner on the inner radius, corner 3 the end corner on the outer radius.
    arcBand.corner2DEditablePointSFCT(startCorner ? 0 : 3, cornerPoint);
    return cornerPoint;
  }
}
