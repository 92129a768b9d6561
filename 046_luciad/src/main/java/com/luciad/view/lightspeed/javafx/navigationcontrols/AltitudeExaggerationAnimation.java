/*
 * Animates the owner view's altitude exaggeration: each time step moves the factor from a captured
 * start value by the owner's range times its direction, clamps it to the owner's limits, and hands
 * both the factor and its 0-to-1 progress back to the owner.
 */
package com.luciad.view.lightspeed.javafx.navigationcontrols;

import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.TLspFXView;

class AltitudeExaggerationAnimation extends com.luciad.view.animationsupport.Animation {
  private double startValue;
  final TLspFXAltitudeExaggerationControl owner;

  public AltitudeExaggerationAnimation(TLspFXAltitudeExaggerationControl aOwner, TLspFXView aView) {
    super(1.0, new ILcdView[]{aView});

    owner = aOwner;
  }

  protected void setTimeImpl(double aTime) {
    // With minimum 0, maximum 10, direction 1 and start value 4, a time of 0.3 gives 4 + 3 = 7 and
    // a progress of 0.7.
    double range = (owner.maximum - owner.minimum) * owner.direction;
    // Cap the lower bound
    double upperCappedValue = startValue + aTime * range;
    upperCappedValue = Math.max(owner.minimum, upperCappedValue);
    // Cap the upper bound
    upperCappedValue = Math.min(owner.maximum, upperCappedValue);
    double progressValue = (upperCappedValue - owner.minimum) / (owner.maximum - owner.minimum);
    owner.setExaggeration(progressValue);
    owner.view.setAltitudeExaggerationFactor(upperCappedValue);
  }

  @Override
  public void start() {
    // Time is then measured from the view's current factor; stop and restart capture it the same
    // way.
    startValue = owner.view.getAltitudeExaggerationFactor();
  }

  @Override
  public void stop() {
    startValue = owner.view.getAltitudeExaggerationFactor();
  }

  public void restart() {
    startValue = owner.view.getAltitudeExaggerationFactor();
  }

  @Override
  public boolean isLoop() {
    return true;
  }
}
