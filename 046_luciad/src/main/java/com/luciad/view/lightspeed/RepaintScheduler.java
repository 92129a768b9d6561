/*
 * Coalesces repaint requests for a HitFilter view into at most one pending AWT event-queue task,
 * which displays the view's paint context if there is one.
 */
package com.luciad.view.lightspeed;

import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.EventQueue;

final class RepaintScheduler implements Runnable {

  final HitFilter view;
  private boolean scheduled;

  RepaintScheduler(HitFilter view) {
    this.view = view;
  }

  public void run() {
    synchronized (this) {
      // Cleared before display, so a request arriving during display queues a new run instead of
      // being dropped.
      scheduled = false;
    }
    ILcdGLDrawable paintContext = view.getPaintContext();
    if (paintContext != null) {
      paintContext.display();
    }
  }

  public void schedule() {
    // Don't register a request if one is already outstanding
    boolean request = false;
    synchronized (this) {
      if (!scheduled) {
        scheduled = true;
        request = true;
      }
    }
    if (request) {
      EventQueue.invokeLater(this);
    }
  }
}
