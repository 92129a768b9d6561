/*
 * Wraps another animation so it runs as an ALcdAnimation tied to a single view, forwarding time,
 * duration, looping and lifecycle calls to the delegate.
 */
package com.luciad.internal.view.animation;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ILcdAnimation;

public class ALinAnimationDecorator<T extends ILcdAnimation> extends ALcdAnimation {

  private final T delegate;

  public ALinAnimationDecorator(T aDelegate, ILcdView aView) {
    // Registers exactly one view with the base class, wrapped in a one-element array.
    super(new ILcdView[]{aView});
    delegate = aDelegate;
  }

  @Override
  protected void setTimeImpl(double aTime) {
    delegate.setTime(aTime);
  }

  @Override
  public double getDuration() {
    return delegate.getDuration();
  }

  @Override
  public boolean isLoop() {
    return delegate.isLoop();
  }

  @Override
  public void restart() {
    delegate.restart();
  }

  @Override
  public void start() {
    delegate.start();
  }

  @Override
  public void stop() {
    delegate.stop();
  }
}
