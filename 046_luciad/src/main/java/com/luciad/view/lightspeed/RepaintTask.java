package com.luciad.view.lightspeed;

import com.luciad.view.opengl.context.PaintContext;

class RepaintTask implements Runnable {
  final PaintContext paintTarget;
  final LightspeedView view;

  RepaintTask(LightspeedView aDelegate, PaintContext aPaintTarget) {
    view = aDelegate;
    paintTarget = aPaintTarget;
  }

  @Override
  public void run() {
    // Checking and clearing the flag makes duplicate queued tasks do nothing after the first runs.
    if (view.pendingRepaint[0]) {
      view.pendingRepaint[0] = false;
      paintTarget.display();
    }
  }
}
