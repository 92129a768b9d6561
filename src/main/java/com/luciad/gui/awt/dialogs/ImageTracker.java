/*
 * Blocks the calling thread until one image has finished loading or has failed, using a
 * MediaTracker bound to the given component.
 */
package com.luciad.gui.awt.dialogs;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Waits until an image is loaded, so that its width and height are known when a dialog
 * component sizes itself to it.
 */
class ImageTracker {

  private ImageTracker() {
  }

  /**
   * Loads the given image for the given component and blocks until it is loaded or has failed.
   */
  static void track(Component aComponent, Image aImage) {
    MediaTracker tracker = new MediaTracker(aComponent);
    tracker.addImage(aImage, 0);
    try {
      tracker.waitForID(0);
    } catch (InterruptedException e) {
      // Restores the interrupt flag, so the image may still be loading when the method returns.
      Thread.currentThread().interrupt();
    }
    tracker.removeImage(aImage, 0);
  }
}
