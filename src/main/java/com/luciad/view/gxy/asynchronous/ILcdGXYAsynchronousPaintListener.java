package com.luciad.view.gxy.asynchronous;

import java.util.EventListener;

/**
 * Listener notified when the asynchronous paint state changes.
 */
public interface ILcdGXYAsynchronousPaintListener extends EventListener {

  /**
   * Called whenever the queue's asynchronous paint state changes.
   */
  public void asynchronousPaintStateChanged(TLcdGXYAsynchronousPaintEvent aEvent);
}
