/*
 * Continues a pan after a fling by moving the view along the fling direction with constant
 * deceleration. Each time step computes the total offset from the start point. The pan model is
 * then asked to pan only by the change since the previous step.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.pan;

import com.luciad.internal.lightspeed.view.controller.navigation.PanControllerModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * Animation that keeps panning a view after a fling gesture, slowing down at a constant rate
 * until it stands still. The pan itself is left to the pan model.
 */
class FlingAnimation extends ALcdAnimation {

  /**
   * Deceleration in view pixels per second squared.
   */
  private static final double DECELERATION = 500;

  private final PanControllerModel panModel;
  private final ILspView view;
  private final double speedX;
  private final double speedY;
  private final double startX;
  private final double startY;
  private double lastOffsetX;
  private double lastOffsetY;

  /**
   * @param aPanModel  the model that pans the view.
   * @param aSpeedX    the speed along x, in view pixels per second.
   * @param aSpeedY    the speed along y, in view pixels per second.
   * @param aViewPoint the view point at which the fling starts.
   * @param aView      the view to pan.
   */
  FlingAnimation(PanControllerModel aPanModel, double aSpeedX, double aSpeedY, ILcdPoint aViewPoint, ILspView aView) {
    // The fling lasts until the speed has dropped to zero.
    super(Math.hypot(aSpeedX, aSpeedY) / DECELERATION, aView);
    // The duration is the speed divided by the deceleration: speeds of (300, 400) give 500 pixels
    // per second and a 1 second fling.
    panModel = aPanModel;
    view = aView;
    speedX = aSpeedX;
    speedY = aSpeedY;
    startX = aViewPoint.getX();
    startY = aViewPoint.getY();
    setInterpolator(Interpolator.LINEAR);
  }

  @Override
  public void start() {
    // Resetting the applied offset makes a replayed fling pan from the start point again.
    lastOffsetX = 0;
    lastOffsetY = 0;
  }

  @Override
  protected void setTimeImpl(double aTime) {
    double speed = Math.hypot(speedX, speedY);
    // A zero speed gives a zero duration and no direction to divide by, so nothing is panned.
    if (speed == 0) {
      return;
    }
    // Clamping at the duration stops the distance at its maximum, because later times would make
    // it shrink again. With a speed of 500, the final distance is 500 - 250 = 250 pixels.
    double t = Math.min(aTime, getDuration());
    // Distance covered under constant deceleration: v t - a t^2 / 2, along the fling direction.
    double distance = speed * t - DECELERATION * t * t / 2;
    // The distance is split along the unit direction: for speeds (300, 400), the 250 pixels become
    // offsets of 150 and 200.
    double offsetX = speedX / speed * distance;
    double offsetY = speedY / speed * distance;
    // Each step pans by the part of the offset that was not applied yet.
    panModel.pan(new TLcdXYPoint(startX + lastOffsetX, startY + lastOffsetY),
                 new TLcdXYPoint(startX + offsetX, startY + offsetY), view);
    lastOffsetX = offsetX;
    lastOffsetY = offsetY;
  }
}
