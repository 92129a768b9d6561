/*
 * Adapts an ILcdAnimation to the ALcdAnimation base class for one view. Time updates, duration,
 * the loop flag, start, stop and restart are all forwarded unchanged to the wrapped animation, so
 * the decorator keeps no timing state of its own.
 */
package com.luciad.internal.view.animation;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ILcdAnimation;

public class ALinAnimationDecorator<T extends ILcdAnimation> extends ALcdAnimation {

  private final T delegate;

  public ALinAnimationDecorator(T aDelegate, ILcdView aView) {
    super(new ILcdView[]{aView});
    delegate = aDelegate;
  }

  public T getDelegate() {
    return delegate;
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
