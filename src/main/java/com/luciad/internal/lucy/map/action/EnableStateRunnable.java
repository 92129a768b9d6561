/*
 * Applies the outcome of an asynchronous raster check to the scale-to-raster action by setting its
 * enabled state when run, which RasterCheckCallback arranges on the AWT thread.
 */
package com.luciad.internal.lucy.map.action;

class EnableStateRunnable implements Runnable {
  final boolean result;
  final RasterCheckCallback eRasterCheckCallback;

  EnableStateRunnable(RasterCheckCallback aRasterCheckCallback, boolean aResult) {
    eRasterCheckCallback = aRasterCheckCallback;
    result = aResult;
  }

  @Override
  public void run() {
    eRasterCheckCallback.eAction.setEnabled(result);
  }
}
