/*
 * Captures one native touch callback's arguments so they can be dispatched later on the Swing
 * thread, outside the native callback, through the synchronized touch dispatch.
 */
package com.luciad.internal.input.touch.windows7;

/**
 * Task to be run in the paint queue
 *
 */
class TouchEventTask implements Runnable {
  final long windowHandle;
  final long contactHandle;
  final double x;
  final double y;
  final long touchFlags;
  final long pointerId;
  final long eventFlags;
  final long timeLow;
  final long timeHigh;
  final long pressure;
  final long orientation;

  TouchEventTask(long aWindowHandle,
                 long aContactHandle,
                 double aX,
                 double aY,
                 long aTouchFlags,
                 long aPointerId,
                 long aEventFlags,
                 long aTimeLow,
                 long aTimeHigh,
                 long aPressure,
                 long aOrientation) {
    windowHandle = aWindowHandle;
    contactHandle = aContactHandle;
    x = aX;
    y = aY;
    touchFlags = aTouchFlags;
    pointerId = aPointerId;
    eventFlags = aEventFlags;
    timeLow = aTimeLow;
    timeHigh = aTimeHigh;
    pressure = aPressure;
    orientation = aOrientation;
  }

  @Override
  public void run() {
    // Values leave in the order touchEvent passed them: the second is the driver's pointer ID and
    // the sixth the contact ID. The coordinates are still raw hundredths of a pixel and are scaled
    // only by the dispatcher.
    TLcdWindowsTouchEventDispatcher.dispatchTouchEvent(windowHandle, contactHandle, x, y, touchFlags, pointerId, eventFlags, timeLow, timeHigh, pressure, orientation);
  }
}
