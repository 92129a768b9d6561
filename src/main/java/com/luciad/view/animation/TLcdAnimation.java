package com.luciad.view.animation;

import com.luciad.view.ILcdView;

import java.util.function.Consumer;

/**
 * Simple class implementing {@link ILcdAnimation}.
 * <p/>
 * To implement an animation, provide a function that will be evaluated at each animation frame.
 */
public class TLcdAnimation extends ALcdAnimation {
  /**
   * Holds the same value as the duration passed to the superclass.
   */
  private final double duration;
  private final boolean loop;

  private final Consumer<Double> function;

  private final Runnable before;
  private final Runnable after;

  /**
   * Constructs a new animation.
   *
   * @param aDuration the duration of this animation.
   * @param aLoop if <code>true</code>, the animation will be restarted after its duration.
   * @param aFunction a function that will be evaluated at each frame. The argument passed to the function will be
   *                  the current animation fraction, a value that is increasing at every frame from 0 to 1.
   * @param aViews    the (non-null) {@link ILcdView}s that can be animated by this animation.
   */
  public TLcdAnimation(double aDuration, boolean aLoop, Consumer<Double> aFunction, ILcdView... aViews) {
    // Uses no-op start and stop hooks.
    this(aDuration, aLoop, aFunction, () -> {}, () -> {}, aViews);
  }

  /**
   * Constructs a new animation that is attached to a set of {@link ILcdView}s.
   *
   * @param aDuration the duration of this animation.
   * @param aLoop if <code>true</code>, the animation will be restarted after its duration.
   * @param aFunction a function that will be evaluated at each frame. The argument passed to the function will be
   *                  the current animation fraction, a value that is increasing at every frame from 0 to 1.
   * @param aBefore a {@link Runnable} that will be called when the animation is started.
   * @param aAfter a {@link Runnable} that will be called when the animation is stopped.
   * @param aViews    the (non-null) {@link ILcdView}s that can be animated by this animation.
   */
  public TLcdAnimation(double aDuration, boolean aLoop, Consumer<Double> aFunction, Runnable aBefore, Runnable aAfter,
                       ILcdView... aViews) {
    super(aDuration, aViews);
    this.duration = aDuration;
    this.loop = aLoop;

    this.function = aFunction;
    this.before = aBefore;
    this.after = aAfter;
  }

  @Override
  public double getDuration() {
    return duration;
  }

  @Override
  public void start() {
    // The manager calls start when the animation is attached and stop when it is removed or
    // finished, so these run the hooks once per attachment.
    before.run();
  }

  @Override
  public void stop() {
    after.run();
  }

  @Override
  public boolean isLoop() {
    return loop;
  }

  @Override
  protected void setTimeImpl(double aTime) {
    // aTime has already passed through the interpolator and lies in 0..duration seconds. Example:
    // duration 2, aTime 0.5 gives 0.25.
    function.accept(aTime / getDuration());
  }

  @Override
  public void restart() {
    // Each loop pass runs the after hook and then the before hook.
    stop();
    start();
  }
}
