package com.luciad.view.animation;

import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.ILcdView;

import java.util.Arrays;
import java.util.Set;

/**
 * Base class for {@link ILcdAnimation} implementations.
 */
public abstract class ALcdAnimation implements ILcdAnimation {

  /**
   * Views are compared by reference. Passing the same instance twice keeps one entry, while
   * distinct but equal views are all kept.
   */
  private final Set<ILcdView> views = new TLcdIdentityHashSet<ILcdView>();

  private Interpolator interpolator;
  private final double duration;

  /**
   * Constructs a new animation for a set a views with the default linear interpolator.
   *
   * @param aView a view to be updated when this animation is active.
   */
  protected ALcdAnimation(ILcdView... aView) {
    // Default duration is 1 second.
    this(1.0, aView);
  }

  /**
   * Constructs a new animation for a set a views with the default linear interpolator.
   *
   * @param aDuration the duration of this animation in seconds.
   * @param aView     all views to be updated when this animation is active.
   */
  protected ALcdAnimation(double aDuration, ILcdView... aView) {
    duration = aDuration;
    // Goes through the setter so the null check applies; the interpolator starts out linear.
    setInterpolator(Interpolator.LINEAR);
    views.addAll(Arrays.asList(aView));
  }

  Set<ILcdView> getViews() {
    return views;
  }

  /**
   * Returns the {@link Interpolator} that is used by this animation.
   * @return a non-null interpolator.
   */
  public Interpolator getInterpolator() {
    return interpolator;
  }

  /**
   * Sets the {@link Interpolator} that is used by this animation.
   * @param aInterpolator  a non-null interpolator.
   */
  public void setInterpolator(Interpolator aInterpolator) {
    if (aInterpolator == null) {
      throw new IllegalArgumentException("Interpolator cannot be null");
    }
    interpolator = aInterpolator;
  }

  /**
   * Updates the state of the animation at the given time. Based on the current interpolator, the given
   * parameter <code>aTime</code> is transformed to an interpolator time parameter and passed to the abstract
   * method, <code>{@link #setTimeImpl(double)}</code>. Subclasses should compute the state of the animation
   * based on the given interpolator time.
   *
   * @param aTime The time for which to calculate the animation.
   *              Must be greater than or equal to 0 and less than or equal to {@link #getDuration()}.
   */
  @Override
  public final void setTime(double aTime) {
    // Scales time to a 0..1 fraction, transforms it, then scales back to seconds. Example:
    // duration 2, aTime 0.5, SMOOTH_STEP gives 0.25, then 0.15625, then 0.3125 passed to
    // setTimeImpl.
    setTimeImpl(getDuration() * getInterpolator().transform(aTime / getDuration()));
  }

  /**
   * Updates the state of the animation at the given time. The given parameter <code>aTime</code> is an
   * interpolator time parameter.
   * @param aTime the interpolator time for which to calculate the animation state.
   *              Must be greater than or equal to 0 and less than or equal to {@link #getDuration()}.
   */
  protected abstract void setTimeImpl(double aTime);

  /**
   * Linearly interpolates between <code>a</code> and <code>b</code> in function of <code>t</code>.
   *
   * @param a a value at t = 0
   * @param b a value at t = 1
   * @param t a fraction at which the interpolation will be evaluated
   * @return the interpolated value
   */
  protected static double interpolate(double a, double b, double t) {
    // Values of t outside 0..1 extrapolate. Example: a=10, b=20, t=0.25 gives 12.5.
    return (1 - t) * a + t * b;
  }

  /**
   * Interface for functions that map an animation's fraction to a transformed fraction.
   */
  public interface Interpolator {
    /**
     * A linear interpolator with identity mapping.
     */
    Interpolator LINEAR = new Interpolator() {
      @Override
      public double transform(double aTime) {
        return aTime;
      }
    };

    /**
     * A smooth step interpolator ak. Hermite interpolator: p<sup>2</sup> &middot; (3 - 2 &middot; p).
     */
    Interpolator SMOOTH_STEP = new Interpolator() {
      @Override
      public double transform(double aTime) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, so motion eases in and
        // out.
        return aTime * aTime * (3 - 2 * aTime);
      }
    };

    /**
     * Returns a transformed time parameter for the given time parameter.
     *
     * @param aTime an animation's time in the 0..1 range.
     * @return the transformed time, expected to be in the 0..1 range.
     */
    double transform(double aTime);
  }

  @Override
  public double getDuration() {
    return duration;
  }

  @Override
  public boolean isLoop() {
    // Does not loop by default; start, stop and restart do nothing until a subclass overrides
    // them.
    return false;
  }

  @Override
  public void restart() {}

  @Override
  public void start() {}

  @Override
  public void stop() {}
}
