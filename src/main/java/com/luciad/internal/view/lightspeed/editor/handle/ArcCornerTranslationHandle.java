/*
 * Uses a standard point translation handle on a corner of an arc band and adds no behaviour of its
 * own.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;

/**
 * Translates a corner point on the inner radius of an arc band; the editor of the arc band moves the
 * corner to the target of the move.
 */
public class ArcCornerTranslationHandle extends TLspPointTranslationHandle {

  /**
   * @param aArcBand        the arc band
   * @param aCornerPoint    the corner point, read from the arc band
   * @param aModelReference the reference of the arc band
   */
  public ArcCornerTranslationHandle(ILcd2DEditableArcBand aArcBand, ILcdPoint aCornerPoint, ILcdModelReference aModelReference) {
    // The arc band is the edited object and aCornerPoint the point that is moved; the superclass
    // does all event handling.
    super(aArcBand, aCornerPoint, aModelReference);
  }
}
