/*
 * Measures the time between a start and a stop call and notifies registered change listeners after
 * each stop. A native library is tried once when the class loads. If it is available, native
 * begin/end calls are used; otherwise System.currentTimeMillis is used. The value returned by
 * start must be passed back to stop. getElapsedTime returns -1 until the first stop.
 */
package com.luciad.internal.lucy.addons.g4j;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@Deprecated
public class HighResolutionTimer {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(HighResolutionTimer.class.getName());
  /**
   * -1 means no measurement has been taken yet; each stop overwrites the value.
   */
  private double elapsedTime = -1;

  static {
    try {
      // Catching UnsatisfiedLinkError lets the class load without the library and selects the
      // millisecond fallback.
      System.loadLibrary("hirestimer");
      nativeTimerAvailable = true;
    } catch (UnsatisfiedLinkError e) {
      nativeTimerAvailable = false;
    }
  }

  private ChangeEvent changeEvent;
  private ArrayList changeListeners;

  public HighResolutionTimer() {
    changeEvent = new ChangeEvent(this);
    changeListeners = new ArrayList();
    if (nativeTimerAvailable) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Using high precision native timer");
      }
    } else {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Using System.currentTimeMillis-based fallback");
      }
    }
  }

  /**
   * The static block above sets this field. It must stay without an initializer, because
   * initializers run in textual order and one here would overwrite the block's result.
   */
  private static boolean nativeTimerAvailable;

  // Returns the start time stamp to pass to stop.
  public double start() {
    if (nativeTimerAvailable) {
      return beginTiming();
    }
    return System.currentTimeMillis();
  }

  public void stop(double aStart) {
    if (nativeTimerAvailable) {
      elapsedTime = endTiming(aStart);
    } else {
      // In the fallback, aStart is the millisecond stamp returned by start, so the result is in
      // milliseconds.
      elapsedTime = System.currentTimeMillis() - aStart;
    }
    fireChangeEvent();
  }

  public double getElapsedTime() {
    return elapsedTime;
  }

  private native double beginTiming();

  private native double endTiming(double aStart);

  public void addChangeListener(ChangeListener aListener) {
    changeListeners.add(aListener);
  }

  public void removeChangeListener(ChangeListener aListener) {
    changeListeners.remove(aListener);
  }

  private void fireChangeEvent() {
    // Listeners run in the order they were added, on the thread that called stop, and they all
    // receive the same reused event.
    for (int i = 0; i < changeListeners.size(); ++i) {
      ChangeListener listener = (ChangeListener) changeListeners.get(i);
      listener.stateChanged(changeEvent);
    }
  }
}
