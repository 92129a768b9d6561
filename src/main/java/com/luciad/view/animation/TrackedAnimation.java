/*
 * Pairs an attached animation with the absolute start time, in seconds, that BaseAnimationManager
 * subtracts from tick times. Every call tolerates a null animation, which acts as zero duration,
 * not looping, and doing nothing.
 */
package com.luciad.view.animation;

class TrackedAnimation implements Animation {
  private Animation animation;
  private double startTime;

  public TrackedAnimation(Animation aAnimation, double aStartTime) {
    animation = aAnimation;
    startTime = aStartTime;
  }

  public double getStartTime() {
    return startTime;
  }

  /**
   * Set to the tick time when a looping animation wraps, so the next tick counts again from near
   * zero.
   */
  public void setStartTime(double aStartTime) {
    startTime = aStartTime;
  }

  @Override
  public double getDuration() {
    return animation == null ? 0 : animation.getDuration();
  }

  @Override
  public void start() {
    if (animation != null) {
      animation.start();
    }
  }

  @Override
  public void restart() {
    // Only looped animations restart; the manager detaches the others once they finish.
    if (!isLoop()) {
      throw new IllegalStateException("Trying to restart animation which is not looped.");
    }
    if (animation != null) {
      animation.restart();
    }
  }

  @Override
  public void stop() {
    if (animation != null) {
      animation.stop();
    }
  }

  @Override
  public boolean isLoop() {
    return animation != null && animation.isLoop();
  }

  @Override
  public void setTime(double aTime) {
    if (animation != null) {
      animation.setTime(aTime);
    }
  }

  public Animation getAnimation() {
    return animation;
  }

  @Override
  public String toString() {
    return animation == null ? "" : animation.toString();
  }
}
