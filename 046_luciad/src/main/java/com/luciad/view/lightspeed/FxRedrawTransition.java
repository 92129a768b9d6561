/*
 * Drives TLspFXView redraws from a JavaFX transition that cycles indefinitely at the animation
 * manager's target frame rate.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.animation.AnimationManager;

import javafx.animation.Interpolator;
import javafx.animation.Transition;
import javafx.util.Duration;

class FxRedrawTransition extends Transition {

  final TLspFXView fxView;

  public FxRedrawTransition(TLspFXView fxView) {
    super(AnimationManager.getInstance().getTargetFrameRate());
    this.fxView = fxView;
    setCycleDuration(Duration.INDEFINITE);
    setCycleCount(Integer.MAX_VALUE);
    setInterpolator(Interpolator.LINEAR);
  }

  @Override
  protected void interpolate(double frac) {
    // Each frame consumes one request from the shared counter, redrawing only if the counter was
    // positive before the decrement.
    if (fxView.pendingRedraws.getAndDecrement() > 0) {
      fxView.redraw();
    }
  }
}
