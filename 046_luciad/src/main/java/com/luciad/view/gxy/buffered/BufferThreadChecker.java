/*
 * Threading validator installed on the buffer's Lightspeed view: a call is allowed only on the AWT
 * event dispatch thread or on a thread whose name contains "Asynchronous Paint Thread"; otherwise
 * the violation message names the owner and the current thread.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.internal.view.render.ThreadingValidator;

import java.awt.EventQueue;

class BufferThreadChecker implements ThreadingValidator {

  final LightspeedBufferView owner;

  BufferThreadChecker(LightspeedBufferView aLightspeedBufferView) {
    owner = aLightspeedBufferView;
  }

  @Override
  public boolean isAllowed(boolean success) {
    return EventQueue.isDispatchThread() || Thread.currentThread().getName().contains("Asynchronous Paint Thread");
  }

  @Override
  public String getViolationMessage(Object aLightspeedCallbackOwner) {
    return "Lightspeed buffer " + aLightspeedCallbackOwner + " can only be manipulated from the EDT or asynchronous paint thread, but got " + Thread.currentThread();
  }
}
