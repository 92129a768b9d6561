package com.luciad.gui.swing;

/**
 * Deferred focus request on the level field of the component.
 */
class DeferredSelectionUpdate implements Runnable {

  final ColorMapInputHandler handler;

  DeferredSelectionUpdate( ColorMapInputHandler inputHandler ) {
    this.handler = inputHandler;
  }

  public void run() {
    // Reads the handler's component when run, not when queued.
    handler.component.focusLevelField();
  }
}
