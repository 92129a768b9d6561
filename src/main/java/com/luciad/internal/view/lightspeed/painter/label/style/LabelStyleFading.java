/*
 * Holds one global switch for label fading that any thread may read or set.
 */
package com.luciad.internal.view.lightspeed.painter.label.style;

/**
 * Internal class. Not to be used by clients.
 * <p>
 * The switch for fading labels in and out in Lightspeed views. It is on by default; the printing
 * support switches it off while a view is printed, so that every label is printed at its full
 * opacity, and restores it afterwards.
 */
public final class LabelStyleFading {

  /**
   * Declared volatile so that a write from one thread is seen by reads on every other thread
   * without locking. Only single reads and writes happen, so nothing else needs guarding.
   */
  private static volatile boolean labelFadingEnabled = true;

  private LabelStyleFading() {
  }

  /**
   * @return whether labels fade in and out
   */
  public static boolean isLabelFadingEnabled() {
    return labelFadingEnabled;
  }

  /**
   * @param aLabelFadingEnabled whether labels fade in and out
   */
  public static void setLabelFadingEnabled(boolean aLabelFadingEnabled) {
    labelFadingEnabled = aLabelFadingEnabled;
  }
}
