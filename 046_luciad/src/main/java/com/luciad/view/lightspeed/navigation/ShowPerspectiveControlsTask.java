/*
 * Runnable that shows only the perspective compass, hiding the planar compass and pan button held
 * by its ViewTransformListener; each control is skipped when null.
 */
package com.luciad.view.lightspeed.navigation;

class ShowPerspectiveControlsTask implements Runnable {
  final ViewTransformListener listener;

  ShowPerspectiveControlsTask(ViewTransformListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    if (listener.planarCompass != null) {
      listener.planarCompass.setVisible(false);
    }
    if (listener.perspectiveCompass != null) {
      listener.perspectiveCompass.setVisible(true);
    }
    if (listener.panControl != null) {
      listener.panControl.setVisible(false);
    }
  }
}
