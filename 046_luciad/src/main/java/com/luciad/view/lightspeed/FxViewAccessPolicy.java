/*
 * Allows TLspFXView access only from the JavaFX application thread or the drawable's painting
 * thread, ignoring the event-thread flag passed in.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.view.atmosphere.AccessPolicy;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import javafx.application.Platform;

class FxViewAccessPolicy implements AccessPolicy {
  final ILcdGLDrawable host;
  final TLspFXView fxView;

  FxViewAccessPolicy(TLspFXView fxView, ILcdGLDrawable host) {
    this.fxView = fxView;
    this.host = host;
  }

  @Override
  public boolean isAccessAllowed(boolean isEventThread) {
    // Allow FX thread and painting thread access
    return Platform.isFxApplicationThread() || host.isPaintingThread();
  }

  @Override
  public String getAccessDeniedMessage(Object target) {
    // Names the rejected target and the calling thread, so the log shows which thread broke the
    // rule.
    return "Access to " + target + " is not allowed from " + Thread.currentThread().getName();
  }
}
