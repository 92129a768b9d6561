package com.luciad.view.lightspeed;

import java.awt.EventQueue;

import com.luciad.internal.view.atmosphere.Verifiable;

/**
 * Checks whether the current thread is either the EDT or the thread of the view's GL drawable.
 */
class EdtAccessChecker implements Verifiable {

  final AbstractLightspeedView view;

  EdtAccessChecker(AbstractLightspeedView view) {
    this.view = view;
  }

  @Override
  public boolean isValid(boolean debug) {
    // Render-thread access counts only when the view has a drawable. The debug flag is not used.
    return EventQueue.isDispatchThread() ||
           (view.getGLDrawable() != null && view.getGLDrawable().isOnRenderThread());
  }

  @Override
  public String describe(Object o) {
    return "Access to " + o + " is only allowed from the java event dispatch thread, " + "current thread is " + Thread.currentThread();
  }
}
