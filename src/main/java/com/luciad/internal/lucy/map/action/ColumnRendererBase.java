/*
 * Disables the scale-to-raster action when run; queued when not exactly one layer is filtered.
 */
package com.luciad.internal.lucy.map.action;

class ColumnRendererBase implements Runnable {
  final ScaleToRasterAction eAction;

  ColumnRendererBase(ScaleToRasterAction aAction) {
    eAction = aAction;
  }

  @Override
  public void run() {
    eAction.setEnabled(false);
  }
}
