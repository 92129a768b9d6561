/*
 * Turns a view in a loop through a rotate model. start sets the model's pivot at the world center.
 * Each step adds speed times elapsed time to the yaw and pitch totals and passes those totals to
 * rotate. stop resets the pivot.
 */
package com.luciad.internal.lightspeed.view.controller.navigation.rotate;

import com.luciad.internal.lightspeed.view.controller.navigation.RotateControllerModel;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.lightspeed.ILspView;

/**
 * A looping animation that keeps rotating a view around a world point for as long as it runs, at
 * the speeds (degrees per second) that the subclass gives at each step: the horizontal speed turns
 * the yaw, the vertical speed the pitch. The world point is read when the animation starts, so the
 * owner may move it between interactions.
 */
public abstract class RotateAnimation extends ALcdAnimation {

  private final RotateControllerModel rotateModel;
  private final TLcdXYZPoint worldCenter;
  private final ILspView view;
  private double lastTime = 0;
  /**
   * These are totals since start, not increments: at 30 degrees per second with 0.1 s steps,
   * rotate receives a yaw of 3, then 6, then 9.
   */
  private double yaw = 0;
  private double pitch = 0;

  protected RotateAnimation(RotateControllerModel aRotateModel, TLcdXYZPoint aWorldCenter, ILspView aView) {
    super(1.0, new ILcdView[]{aView});
    rotateModel = aRotateModel;
    worldCenter = aWorldCenter;
    view = aView;
  }

  /**
   * @return the yaw speed, in degrees per second
   */
  public abstract double getRotationSpeedX();

  /**
   * @return the pitch speed, in degrees per second
   */
  public abstract double getRotationSpeedY();

  @Override
  public boolean isLoop() {
    return true;
  }

  @Override
  public void start() {
    lastTime = 0;
    yaw = 0;
    pitch = 0;
    rotateModel.rotateAroundPoint(worldCenter, view);
  }

  @Override
  public void restart() {
    // Unlike start, restart keeps the totals and the pivot and only restarts the time count.
    lastTime = 0;
  }

  @Override
  protected void setTimeImpl(double aTime) {
    double deltaTime = aTime - lastTime;
    lastTime = aTime;
    // Steps whose time is not later than the previous one are skipped, and only lastTime is
    // updated.
    if (deltaTime > 0) {
      yaw += getRotationSpeedX() * deltaTime;
      pitch += getRotationSpeedY() * deltaTime;
      rotateModel.rotate(yaw, pitch, view);
    }
  }

  @Override
  public void stop() {
    rotateModel.resetRotation(view);
  }
}
