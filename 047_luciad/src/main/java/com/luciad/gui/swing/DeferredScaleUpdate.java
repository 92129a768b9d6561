package com.luciad.gui.swing;

/**
 * Deferred focus request on the range field of the component.
 */
class DeferredScaleUpdate implements Runnable {

  final ColorMapInputHandler handler;

  DeferredScaleUpdate( ColorMapInputHandler handler ) {
    this.handler = handler;
  }

  public void run() {
    // Reads the handler's component when run, not when queued.
    handler.component.focusRangeField();
  }
}
