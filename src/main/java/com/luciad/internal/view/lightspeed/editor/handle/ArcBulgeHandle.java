/*
 * Wraps the point translation handle of an arc's middle point with a guard that refuses activation
 * while the chord has no length.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;

import java.awt.AWTEvent;

/**
 * Sets the bulge of a circular arc by bulge while it is created: the editor turns the target of the move
 * into the bulge factor. As the bulge is undefined for coincident start and end points, the handle only
 * starts once the chord, read from the start and end points at that time, has a length.
 */
public class ArcBulgeHandle extends TLspPointTranslationHandle {

  /**
   * Held only to test the chord on each activation attempt; this handle never moves them.
   */
  private final ILcdPoint startPoint;
  private final ILcdPoint endPoint;

  /**
   * @param aModelReference the reference of the arc
   * @param aBulgePoint     the middle point of the arc, read from the arc
   * @param aStartPoint     the start point of the arc, read from the arc
   * @param aEndPoint       the end point of the arc, read from the arc
   * @param aArc            the arc
   */
  public ArcBulgeHandle(ILcdModelReference aModelReference, ILcdPoint aBulgePoint, ILcdPoint aStartPoint, ILcdPoint aEndPoint,
                        ILcd2DEditableCircularArcByBulge aArc) {
    super(aArc, aBulgePoint, aModelReference);
    startPoint = aStartPoint;
    endPoint = aEndPoint;
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Compares X and Y exactly and ignores Z. A start at (2, 3) with an end at (2, 3) blocks
    // activation, while an end at (2, 3.0001) lets the superclass decide.
    if (startPoint.getX() == endPoint.getX() && startPoint.getY() == endPoint.getY()) {
      return false;
    }
    return super.canActivate(aEvent, aEditContext);
  }
}
