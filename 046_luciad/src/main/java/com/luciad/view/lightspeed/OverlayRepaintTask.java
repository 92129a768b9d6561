/*
 * Carries one overlay repaint across threads: it holds a viewport, a buffer and the full-repaint
 * flag, and replays them as paintOverlay when it runs on the Swing thread.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.texture.overlay.OverlayBuffer;

class OverlayRepaintTask implements Runnable {
  final OverlayViewport overlay;
  final OverlayBuffer overlayBuffer;

  final boolean repaintFull;

  OverlayRepaintTask(OverlayViewport aOverlayViewport, OverlayBuffer aOverlayBuffer, boolean aRepaintFull) {
    overlay = aOverlayViewport;
    overlayBuffer = aOverlayBuffer;
    repaintFull = aRepaintFull;
  }

  @Override
  public void run() {
    overlay.paintOverlay(overlayBuffer, repaintFull);
  }

}
