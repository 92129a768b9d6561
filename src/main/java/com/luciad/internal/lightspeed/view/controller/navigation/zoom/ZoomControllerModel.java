package com.luciad.internal.lightspeed.view.controller.navigation.zoom;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * A zoom model that can also zoom to absolute scales, as the zoom model of 2D views does.
 */
public interface ZoomControllerModel extends com.luciad.internal.lightspeed.view.controller.navigation.ZoomControllerModel {

  /**
   * Zooms the view to the given scales with an animation, keeping the world point under the given
   * view point in place.
   *
   * @param aNewScaleX       the target scale along the x axis.
   * @param aNewScaleY       the target scale along the y axis.
   * @param aViewPointCenter the view point that stays in place.
   * @param aDuration        the duration of the animation.
   * @param aView            the view to zoom.
   * @return the animation.
   */
  ALcdAnimation zoomAnimationScaled(double aNewScaleX, double aNewScaleY, ILcdPoint aViewPointCenter, double aDuration, ILspView aView);
}
