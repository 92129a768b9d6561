/*
 * Uses the standard point translation handle on the middle point of a circular arc by bulge and
 * adds no behaviour of its own.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;

/**
 * Drags the middle point of a circular arc by bulge; the editor of the arc turns the target of the move
 * into the bulge factor, so the start and end points stay.
 */
public class BulgePointDragHandle extends TLspPointTranslationHandle {

  /**
   * @param aModelReference the reference of the arc
   * @param aArc            the arc
   * @param aBulgePoint     the middle point of the arc, read from the arc
   */
  public BulgePointDragHandle(ILcdModelReference aModelReference, ILcd2DEditableCircularArcByBulge aArc, ILcdPoint aBulgePoint) {
    // Unlike ArcBulgeHandle, no chord check guards activation, so this handle can start even when
    // the start and end points coincide.
    super(aArc, aBulgePoint, aModelReference);
  }
}
