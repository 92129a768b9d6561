/*
 * Performs a deferred display of a paint target only while the view still has a repaint pending.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

class RepaintTask implements Runnable {
  final ILcdGLDrawable paintTarget;
  final ILspView view;

  RepaintTask(ILspView aDelegate, ILcdGLDrawable aPaintTarget) {
    view = aDelegate;
    paintTarget = aPaintTarget;
  }

  @Override
  public void run() {
    if (view.pendingRepaint[0]) {
      // Cleared before display, so other tasks queued in the same burst find it false and do
      // nothing.
      view.pendingRepaint[0] = false;
      paintTarget.display();
    }
  }
}
