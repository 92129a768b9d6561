package com.luciad.view.animation;

/**
 * <p>Viewless animation that should be invoked by an outside driver algorithm (an animation manager). The easiest
 * way to start and stop an animation is through
 * {@link ALcdAnimationManager#putAnimation(Object, ILcdAnimation)} and
 * {@link ALcdAnimationManager#removeAnimation(Object)}
 */
public interface ILcdAnimation {
  /**
   * <p>The specified duration of the animation.</p>
   *
   * @return The specified duration of the animation. {@link ILcdAnimation#setTime} must be callable with any values between 0 and
   * {@link #getDuration} .
   */
  public double getDuration();

  /**
   * Called when this animation starts running.
   */
  public void start();

  /**
   * <p>Called when this animation gets stopped.</p>
   */
  public void stop();

  /**
   * Tells if the animation is really over when invoking stop or it shall loop.
   * When looping, the manager will instead call restart when the duration is over.
   * If an animation is set to loop when doing {@link com.luciad.view.animation.ALcdAnimationManager#putAnimation(Object[], ILcdAnimation)},
   * then the animation is stopped only if another animation was associated with the object.
   *
   * @return <code>true</code> if the animation loops forever, <code>false</code> else.
   */
  public boolean isLoop();

  /**
   * Called back after one animation has run its entire duration.
   * Only invoked when {@link #isLoop()} returns true.
   */
  public void restart();

  /**
   * <p>The animation manager regularly calls this method, passing it the time elapsed since the animation was started.</p>
   * <p>One will normally apply the necessary visual elements of the animation to a map.</p>
   * <p>Do not rely on setTime ever being invoked with a particular value. Clients should take care that the animations
   * they create can be set to any value inside the duration range, no matter how many times that value has been set before.
   * </p>
   *
   * @param aTime A time instant inside the duration range specified by {@link #getDuration()}.
   * @see #start()
   */
  public void setTime(double aTime);
}
