/*
 * Continuous zoom whose per-frame step comes from a scale fixed at construction. Values above and
 * below 1 take the two branches of the step formula in AbstractZoomAnimation.
 */
package com.luciad.internal.lightspeed.view.animation;

import com.luciad.internal.lightspeed.view.navigation.zoom.Interaction;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;

public class ConstantZoomAnimation extends AbstractZoomAnimation {

  private double scale;

  public ConstantZoomAnimation(Interaction aInteraction, ILcdPoint aScrollStart, ILspView aView, double aScale) {
    super(aInteraction, aScrollStart, aView);
    scale = aScale;
  }

  @Override
  public double getTargetScale() {
    return scale;
  }
}
