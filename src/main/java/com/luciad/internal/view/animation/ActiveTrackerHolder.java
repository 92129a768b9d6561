package com.luciad.internal.view.animation;

/**
 * Contains the global {@link ViewRefTracker} to ref-count {@link com.luciad.view.ILcdView}s.
 */
public class ActiveTrackerHolder {

  private static final Object lock = new Object();
  /**
   * Guarded by lock. setActive may store null, and getActive then returns null.
   */
  private static ViewRefTracker active = new AnimationDispatcher();

  /**
   * Returns the currently used "global" reference tracker.
   *
   * @return the current global reference tracker.
   */
  public static ViewRefTracker getActive() {
    synchronized (lock) {
      return active;
    }
  }

  /**
   * Sets the new "global" reference tracker, clearing the previous one.
   *
   * @param aViewRefTracker the new global tracker.
   */
  public static void setActive(ViewRefTracker aViewRefTracker) {
    synchronized (lock) {
      if (active != null) {
        // The old tracker drops one reference per view before it is replaced. Views with a count
        // of one get their interaction back.
        active.clear();
      }
      active = aViewRefTracker;
    }
  }
}
