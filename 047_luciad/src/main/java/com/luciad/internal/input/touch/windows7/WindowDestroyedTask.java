package com.luciad.internal.input.touch.windows7;

/**
 * Task to be run in the paint queue
 *
 */
class WindowDestroyedTask implements Runnable {
  final long windowHandle;

  WindowDestroyedTask(long aWindowHandle) {
    windowHandle = aWindowHandle;
  }

  @Override
  public void run() {
    // Carries only the handle. All lookup happens when the task runs.
    TLcdWindowsTouchEventDispatcher.handleWindowDestroyed(windowHandle);
  }
}
