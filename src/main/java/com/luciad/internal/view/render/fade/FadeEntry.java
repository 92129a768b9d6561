package com.luciad.internal.view.render.fade;

/**
 * Class used to store fading state for a single state entity.
 */
public class FadeEntry {

  private long startTime;
  private long endTime;
  private double startOpacity;
  private double endOpacity;

  /**
   * The manager that created this entry.
   */
  final FadeManager manager;

  FadeEntry(FadeManager manager, long startTime, long endTime, double startOpacity, double endOpacity) {
    this.manager = manager;
    this.startTime = startTime;
    this.endTime = endTime;
    this.startOpacity = startOpacity;
    this.endOpacity = endOpacity;
  }

  /**
   * Returns the opacity of the fade at the current time. This method will
   * return a value between zero and one depending on the state of the transition.
   *
   * @return The opacity value between 0 and 1.
   */
  public double getOpacity() {
    // While fading is disabled, the fade jumps straight to its final opacity.
    if (!FadeManager.isEnabled()) {
      return endOpacity;
    }

    // progress is the elapsed fraction of the fade. For example, start 1000, end 1300 and now 1150
    // give 0.5, so a fade from 0 to 1 returns 0.5.
    double progress = (double) (manager.currentTime() - startTime) / (endTime - startTime);
    // Values outside [0, 1] are clamped to the end or start opacity.
    if (progress >= 1) {
      return endOpacity;
    }
    if (progress <= 0) {
      return startOpacity;
    }
    // Return linearly interpolated opacity for the given time.
    return startOpacity + progress * (endOpacity - startOpacity);
  }

  /**
   * Returns whether this fade is complete, that is, whether its end time has been reached.
   *
   * @return Whether this fade is finished.
   */
  public boolean isFinished() {
    return manager.currentTime() >= endTime;
  }

  /**
   * Returns whether this fade is a fade-in (<code>true</code>) or a fade-out (<code>false</code>).
   *
   * @return Whether this fade is a fade-in.
   */
  public boolean isVisible() {
    // Equal start and end opacity counts as a fade-out.
    return endOpacity > startOpacity;
  }
}
