/*
 * Holds the single process-wide animation view invalidator, starting with the default
 * implementation; reads and replacements synchronize on one static lock.
 */
package com.luciad.internal.view.animation;

public class TLinAnimationViewInvalidatorSupport {
  private static final Object lock = new Object();
  private static ALinAnimationViewInvalidator viewInvalidator = new DefaultAnimationViewInvalidator();

  public static ALinAnimationViewInvalidator getViewInvalidator() {
    synchronized (lock) {
      return viewInvalidator;
    }
  }

  public static void setViewInvalidator(ALinAnimationViewInvalidator aAnimationViewInvalidator) {
    //clear the current invalidator before replacing it
    synchronized (lock) {
      // A null invalidator can be installed, so the old value is checked before clearing.
      if (viewInvalidator != null) {
        // Clearing drops every registration, which turns auto-update back on for views the old
        // invalidator had switched off.
        viewInvalidator.clear();
      }
      viewInvalidator = aAnimationViewInvalidator;
    }
  }
}
