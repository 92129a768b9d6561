package com.luciad.view.animation;

import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdView;

import java.util.Arrays;
import java.util.Set;

/**
 * An animation represents view changes that can be used to smoothly transition the view of a map
 * in time. Animations get added and removed to the {@link com.luciad.view.animation.ALcdAnimationManager} class with the
 * {@link com.luciad.view.animation.ALcdAnimationManager#putAnimation(Object, ILcdAnimation)}
 * and
 * {@link com.luciad.view.animation.ALcdAnimationManager#removeAnimation(Object)} methods.
 * <p/>
 * This class is designed to be extended, and each extending class
 * should implement the {@link #setTimeImpl(double)} method and eventually override the
 * {@link com.luciad.view.animation.ALcdAnimation.Interpolator#transform(double) }
 * method to obtain the desired effect.
 * Clients should also be careful to avoid strong links with the view(s) of the animation,
 * lest these views cannot be garbage collected.
 */
public abstract class ALcdAnimation implements ILcdAnimation {

  /**
   * Interface capable of transforming time parameter from the [0,1] interval into another uniformly
   * strictly increasing function mapping this interval to itself.
   */
  public interface Interpolator {

    /** Default identity transform. */
    public static final Interpolator LINEAR = new Interpolator() {
      @Override
      public double transform(double aTime) {
        return aTime;
      }
    };

    /**
     * t*t*(3-2*t) smooth step function bounded to [0,1] interval.
     */
    public static final Interpolator SMOOTH_STEP = new Interpolator() {
      @Override
      public double transform(double aTime) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, so motion eases in and
        // out. Only inputs in [0,1] stay in [0,1]; 2 maps to -4.
        return aTime * aTime * (3 - 2 * aTime);
      }
    };

    /**
     * Transform the given time parameter.
     *
     * @param aTime the time to transform, on the [0,1] interval.
     * @return the transformed time.
     */
    double transform(double aTime);
  }

  /**
   * Use a set for storing the views, so that the animation manager only sends events to the views
   * having an animation. This set uses identity comparison for its keys.
   */
  private final Set<ILcdView> views = new TLcdIdentityHashSet<ILcdView>();
  private Interpolator interpolator;
  private final double duration;

  /**
   * Creates a new animations, using this constructor is equivalent to using {@link #ALcdAnimation(double, ILcdView...)}
   * with the duration set to 1.
   *
   * @param aView the optional views that should be notified to repaint themselves during the animation's lifetime
   */
  protected ALcdAnimation(ILcdView... aView) {
    this(1, aView);
  }

  /**
   * Creates a new animations that will last the given time in seconds. Clients can register the views associated
   * with this animation, so that they can be notified to repaint themselves. Optionally, clients can skip the view registration
   * and instead manually notify the views themselves. These views should then only be notified on the AWT Event thread.
   *
   * @param aDuration the duration of this animation in seconds.
   * @param aView     the optional views that should be notified to repaint themselves during the animation's lifetime
   *                  if no views are specified, clients should handle the repainting themselves.
   */
  protected ALcdAnimation(double aDuration, ILcdView... aView) {
    this.duration = aDuration;
    // Goes through the setter so the non-null rule holds from construction on, and setTime never
    // needs a null check.
    setInterpolator(Interpolator.LINEAR);
    // With no views the set stays empty. Because the set uses identity, a view passed twice is
    // stored once.
    views.addAll(Arrays.asList(aView));
  }

  /**
   * Returns the set of views that will be notified to repaint themselves while this animation is running.
   *
   * @return The set of views.
   */
  Set<ILcdView> getViews() {
    // Returns the live set, not a copy. The manager hands it to the view invalidator when the
    // animation is attached and again when it is detached.
    return views;
  }

  /**
   * Get the animation {@link Interpolator}.
   *
   * @return the interpolator.
   */
  public Interpolator getInterpolator() {
    return interpolator;
  }

  /**
   * Set the {@link Interpolator} for this animation. The default one is the default identity transformation.
   *
   * @param aInterpolator the new interpolator.
   */
  public void setInterpolator(Interpolator aInterpolator) {
    // Keeps the interpolator non-null at all times, since setTime dereferences it on every tick.
    if (aInterpolator == null) {
      throw new IllegalArgumentException("Interpolator cannot be null");
    }
    interpolator = aInterpolator;
  }

  /**
   * {@inheritDoc}
   * <p/>
   * This implementation applies the interpolation function to the
   * input and invokes the {@link #setTimeImpl(double)} method with the transformed parameter.
   */
  public final void setTime(double aTime) {
    // Maps elapsed time onto [0,1], applies the interpolator, then scales back to seconds. Example
    // with duration 2 and SMOOTH_STEP: aTime 0.5 gives fraction 0.25, which becomes 0.15625, so
    // setTimeImpl receives 0.3125.
    setTimeImpl(getDuration() * getInterpolator().transform(aTime / getDuration()));
  }

  /**
   * Sets the current time position of the animation.
   * <p/>
   * Clients should implement this method in order to create animations.
   *
   * @param aTime The time of the animation to set
   */
  protected abstract void setTimeImpl(double aTime);

  /**
   * Interpolate two values with the given fraction.
   *
   * @param aStart    the first value.
   * @param aTarget   the second value.
   * @param aFraction the fraction, usually on the [0,1] interval.
   * @return the interpolated double.
   */
  protected static double interpolate(double aStart, double aTarget, double aFraction) {
    // This form hits both endpoints exactly at fractions 0 and 1. Example: interpolate(10, 20,
    // 0.25) is 12.5. Fractions outside [0,1] extrapolate.
    return (1 - aFraction) * aStart + aFraction * aTarget;
  }

  /**
   * Subclasses that only implement this class partially can override these methods.
   */
  @Override
  public double getDuration() {
    // Fixed at construction. Subclasses may override this to report a different value.
    return duration;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public boolean isLoop() {
    // Non-looping by default, so the manager removes the animation on the first tick after its
    // duration has passed.
    return false;
  }

  @Override
  public void restart() {
  }
}
