/*
 * Animation manager whose timer is a FrameTicker at the current update rate, passing each tick to
 * setTime.
 */
package com.luciad.view.animation;

import com.luciad.internal.view.animation.Controllable;
import com.luciad.internal.view.animation.timing.FrameTicker;

class FxAnimationManager extends BaseAnimationManager {

  FxAnimationManager() {
  }

  @Override
  protected Controllable createTimer() {
    return new FrameTicker(getUpdateRate(), this::setTime);
  }

}
