package com.luciad.view.animation;

import com.luciad.util.collection.IdentityHashSet;
import com.luciad.view.ILcdView;

import java.util.Arrays;
import java.util.Set;

/**
 * Convenience Animation implementation that holds a collection of {@link ILcdView}s that this animation will apply to.
 */
public abstract class AbstractAnimation implements Animation {

  /**
   * Views are compared by identity: the same view passed twice is kept once, while distinct views
   * that are equal() are kept apart.
   */
  private final Set<ILcdView> targets = new IdentityHashSet<>();
  private Interpolator2 interpolator;
  private final double duration;

  /**
   * Creates a new animation that holds a collection of {@link ILcdView}s that this animation will apply to.
   * A default animation duration of one second is assumed.
   *
   * @param aTargets the views to apply the animation to
   */
  protected AbstractAnimation(ILcdView... aTargets) {
    this(1.0, aTargets);
  }

  /**
   * Creates a new animation that holds a collection of {@link ILcdView}s that this animation will apply to.
   *
   * @param aDuration the duration in seconds
   * @param aTargets the views to apply the animation to
   */
  protected AbstractAnimation(double aDuration, ILcdView... aTargets) {
    duration = aDuration;
    // Goes through the setter so the default passes the same null check as later changes.
    setInterpolator(Interpolator2.LINEAR);
    targets.addAll(Arrays.asList(aTargets));
  }

  /**
   * Returns the live set, not a copy; the manager passes it on when animations are added and
   * removed.
   */
  Set<ILcdView> getTargets() {
    return targets;
  }

  /**
   * Returns the interpolator that is applied to the animation.
   * The interpolator can be used to implement a smooth acceleration in the beginning and a smooth deceleration at the end.
   *
   * @return the interpolator
   */
  public Interpolator2 getInterpolator() {
    return interpolator;
  }

  /**
   * Sets the interpolator used by this animation.
   *
   * @param aInterpolator the value to set
   */
  public void setInterpolator(Interpolator2 aInterpolator) {
    if (aInterpolator == null)
      throw new IllegalArgumentException("Interpolator cannot be null");
    interpolator = aInterpolator;
  }

  @Override
  public final void setTime(double aTime) {
    // Scales time into 0..1, shapes it, and scales it back. Example: duration 2, time 0.5 with
    // SMOOTH_STEP gives fraction 0.25, shaped to 0.15625, so setTimeImpl gets 0.3125.
    setTimeImpl(getDuration() * getInterpolator().apply(aTime / getDuration()));
  }

  protected abstract void setTimeImpl(double aTime);

  /**
   * Linear blend: begin 10, end 20, fraction 0.25 gives 12.5. Fractions outside 0..1 extrapolate.
   */
  protected static double interpolate(double aBegin, double aEnd, double aFraction) {
    return aBegin * (1 - aFraction) + aEnd * aFraction;
  }

  @Override
  public double getDuration() {
    return duration;
  }

  /**
   * Does not loop, and start, stop and restart do nothing unless a subclass overrides them.
   */
  @Override
  public boolean isLoop() {
    return false;
  }

  @Override
  public void restart() {
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }
}
