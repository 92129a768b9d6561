package com.luciad.internal.lightspeed.view.controller.navigation;

import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * Interface for the controller model that controls zooming on a {@link ILspView}.
 */
public interface ZoomControllerModel extends InteractionController {

  /**
   * Register the start of a zoom interaction at the passed point.
   *
   * @param aViewPointCenter the start of the interaction in screen coordinates.
   * @param aView            the view to start the interaction in.
   */
  void beginZoom(ILcdPoint aViewPointCenter, ILspView aView);

  /**
   * Zooms the current view by the specified relative delta values.
   *
   * @param aDeltaX the relative delta for the x axis to apply.
   * @param aDeltaY the relative delta for the y axis to apply.
   * @param aView   the view to zoom in.
   */
  void zoomBy(double aDeltaX, double aDeltaY, ILspView aView);

  /**
   * Adjusts the zoom of the current view by the specified relative delta values.
   *
   * @param aDeltaX the relative delta for the x axis to apply.
   * @param aDeltaY the relative delta for the y axis to apply.
   * @param aView   the view to zoom in.
   */
  void zoomAdjust(double aDeltaX, double aDeltaY, ILspView aView);

  /**
   * Zooms the current view using an animation.
   *
   * @param aFactor           the zoom factor to apply.
   * @param aViewPointCenter  The center point of the zoom.
   * @param aDuration         the duration of the zoom animation.
   * @param aWasZooming       whether we were already zooming before starting this animation. This impacts
   *                          how the target location is calculated.
   * @param aView             the view to zoom in.
   * @return an animation instance reflecting the new state of the view, and taking the specified duration to get there.
   */
  ALcdAnimation zoomAnimation(double aFactor, ILcdPoint aViewPointCenter, double aDuration, boolean aWasZooming, ILspView aView);

  /**
   * Ramps the current view over to a new point and zoom factor using an animation.
   *
   * @param aViewPointDestination the destination point to ramp the view to in screen coordinates.
   * @param aFactor               the zoom factor to use.
   * @param aDuration             the duration of the animation.
   * @param aSmoothStep           <code>true</code> for a smooth step interpolation, <code>false</code> for a linear interpolation.
   * @param aWasZooming           <code>true</code> if the last animation was also a zooming one, <code>false</code> if
   *                              a scrolling animation was last executed
   * @param aView                 the view to ramp.
   * @return an animation instance reflecting the new state of the view, and taking the specified duration to get there.
   */
  ALcdAnimation zoomToPointAnimation(ILcdPoint aViewPointDestination, double aFactor, double aDuration, boolean aSmoothStep, boolean aWasZooming, ILspView aView);

  /**
   * Returns the calculator that zoom interactions use for the given view. This calculator type
   * offers two lookups. One works from the last interaction point, the other computes the point
   * from the view. ViewTransitionAnimation relies on both, trying the first only after a zoom and
   * only if the result is visible. Each view type can supply its own calculator.
   */
  public InteractionPointCalculator getInteractionPointCalculator(ILspView aView);

}
