package com.luciad.view.animation;

/**
 * An Animation represents the change of one or more properties in time.
 */
public interface Animation {

  /**
   * Returns the duration of the animation.
   * @return the duration for this animation
   */
  double getDuration();

  /**
   * Starts the animation.
   */
  void start();

  /**
   * Stops the animation.
   */
  void stop();

  /**
   * Indicates whether the animation loops.
   * An animation that loops restarts from the beginning when it progresses beyond its duration.
   * @return a boolean indicating if the animation loops.
   */
  boolean isLoop();

  /**
   * Progress the animation.
   * @param aTime A double in the range of <code>0</code> to {@link #getDuration()}, where <code>0</code> indicates the beginning of the animation,
   *              and {@link #getDuration()} indicates and end.
   */
  void setTime(double aTime);

  /**
   * Restart an animation which had been stopped before.
   */
  void restart();
}
