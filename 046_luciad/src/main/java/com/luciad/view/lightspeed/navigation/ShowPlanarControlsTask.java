/*
 * Runnable that restores the planar layout: the planar compass and pan button become visible and
 * the perspective compass is hidden, with null controls skipped.
 */
package com.luciad.view.lightspeed.navigation;

class ShowPlanarControlsTask implements Runnable {
  final ViewTransformListener listener;

  ShowPlanarControlsTask(ViewTransformListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    if (listener.planarCompass != null) {
      listener.planarCompass.setVisible(true);
    }
    if (listener.perspectiveCompass != null) {
      listener.perspectiveCompass.setVisible(false);
    }
    if (listener.panControl != null) {
      listener.panControl.setVisible(true);
    }
  }
}
