/*
 * Supplies a zoom animation centred on the middle of the view whose target scale is recomputed
 * from the owner's current zoom factor on each call.
 */
package com.luciad.view.lightspeed.javafx.navigationcontrols;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.lightspeed.view.gesture.controller.Interaction;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.view.lightspeed.TLspFXView;

/**
 * A function that calculates the zoom scale.
 */
class ZoomScaleProvider extends com.luciad.internal.lightspeed.view.animation.AbstractZoomAnimation {

  final TLspFXZoomNavigationControl owner;

  public ZoomScaleProvider(TLspFXZoomNavigationControl aOwner, Interaction aInteraction, TLspFXView aViewIn) {
    super(aInteraction, new TLcdXYPoint(aViewIn.getWidth() * 0.5, aViewIn.getHeight() * 0.5), aViewIn);

    owner = aOwner;
  }

  @Override
  public double getTargetScale() {
    // Negative factors give scales above 1, others 1 or less: -0.5 gives 2.0 and 0.5 gives 0.5, so
    // factors in -1..1 span 3 down to one third.
    if (owner.getZoomFactor() < 0) {
      return 1.0 - 2.0 * owner.getZoomFactor();
    } else {
      return 1.0 / (1.0 + 2.0 * owner.getZoomFactor());
    }
  }
}
