/*
 * Returns the same X and Y offset on every call. VelocityAnimation wraps plain double velocities
 * in it so they can be used as a ViewOffset.
 */
package com.luciad.internal.lightspeed.view.camera.gesture;

import com.luciad.internal.lightspeed.view.gesture.controller.ViewOffset;

/**
 * Implements a velocity that is constant accross the view.
 */
class ConstantVelocity implements ViewOffset {

  final double velocityX;

  final double velocityY;

  ConstantVelocity(final double aVelocityX, final double aVelocityY) {
    velocityX = aVelocityX;
    velocityY = aVelocityY;
  }

  @Override
  public double getOffsetX() {
    return velocityX;
  }

  @Override
  public double getOffsetY() {
    return velocityY;
  }
}
