package com.luciad.internal.view.animation;

import com.luciad.view.ILcdView;
import com.luciad.view.animation.AbstractAnimation;
import com.luciad.view.animation.Animation;

/**
 * Adapter wrapping another {@link Animation} instance delegating all calls to the wrapped instance.
 */
public class AnimationAdapter<T extends Animation> extends AbstractAnimation {
  /**
   * Every Animation call, including setTime, goes straight to this delegate.
   */
  private final T wrapped;

  /**
   * Creates a new Animation adapter.
   *
   * @param aWrapped             the animation instance acting as delegate.
   * @param aInteractionListener the view handed to {@link com.luciad.view.animation.AbstractAnimation}.
   */
  public AnimationAdapter(T aWrapped, ILcdView aInteractionListener) {
    // The single view is passed to the superclass as a one-element array.
    super(new ILcdView[] { aInteractionListener });
    wrapped = aWrapped;
  }

  public T getWrapped() {
    return wrapped;
  }

  @Override
  protected void setTimeImpl(double aTime) {
    // setTime on the adapter reaches here through AbstractAnimation, and forwards it to the
    // delegate.
    wrapped.setTime(aTime);
  }

  @Override
  public double getDuration() {
    return wrapped.getDuration();
  }

  @Override
  public boolean isLoop() {
    return wrapped.isLoop();
  }

  @Override
  public void restart() {
    wrapped.restart();
  }

  @Override
  public void start() {
    wrapped.start();
  }

  @Override
  public void stop() {
    wrapped.stop();
  }
}
