package com.luciad.internal.view.animation;

/**
 * Support class to provide/set the {@code ALinAnimationViewInvalidator} linked to {@code ALcdAnimation} instances.
 *
 * @see ALinAnimationViewInvalidator
 * @see com.luciad.view.animation.ALcdAnimation
 */
public class TLinAnimationViewInvalidatorSupport {

  /**
   * Guards reads and writes of viewInvalidator across threads.
   */
  private static final Object lock = new Object();
  private static ALinAnimationViewInvalidator viewInvalidator = new DefaultAnimationViewInvalidator();

  /**Returns the current view invalidator used for animations.
   *
   * @return the current view invalidator. By default, the {@link DefaultAnimationViewInvalidator} is returned.
   */
  public static ALinAnimationViewInvalidator getViewInvalidator() {
    synchronized (lock) {
      return viewInvalidator;
    }
  }

  /**
   * Sets an animation view invalidator.
   * 
   * The previous view invalidator, if any, is cleared first.
   * 
   * @param aAnimationViewInvalidator The new view invalidator to be used.
   */
  public static void setViewInvalidator(ALinAnimationViewInvalidator aAnimationViewInvalidator) {
    synchronized (lock) {
      // A null invalidator is accepted; the next call then skips clearing it.
      if (viewInvalidator != null) {
        // clear the previous one so auto-update is restored on the views it disabled it for
        viewInvalidator.clear();
      }
      // getViewInvalidator returns null once null has been set here.
      viewInvalidator = aAnimationViewInvalidator;
    }
  }
}
