/*
 * Captures one native gesture callback's arguments so the dispatcher can replay them later on the
 * Swing thread.
 */
package com.luciad.internal.input.touch.windows7;

/**
 * Task to be run in the paint queue
 *
 */
class GestureEventTask implements Runnable {
  final long windowHandle;
  final long contactHandle;
  final long gestureFlags;
  final int gestureX;
  final int gestureY;
  final long gestureId;
  final long gestureArg1;
  final long gestureArg2;

  GestureEventTask(long aWindowHandle,
                   long aContactHandle,
                   long aGestureFlags,
                   int aGestureX,
                   int aGestureY,
                   long aGestureId,
                   long aGestureArg1,
                   long aGestureArg2) {
    windowHandle = aWindowHandle;
    contactHandle = aContactHandle;
    gestureFlags = aGestureFlags;
    gestureX = aGestureX;
    gestureY = aGestureY;
    gestureId = aGestureId;
    gestureArg1 = aGestureArg1;
    gestureArg2 = aGestureArg2;
  }

  @Override
  public void run() {
    // Values leave in the order gestureEvent passed them, so the dispatcher reads the second as
    // the version and the third as the gesture type, whatever the fields are called.
    TLcdWindowsTouchEventDispatcher.dispatchGestureEvent(windowHandle, contactHandle, gestureFlags, gestureX, gestureY, gestureId, gestureArg1, gestureArg2);
  }
}
