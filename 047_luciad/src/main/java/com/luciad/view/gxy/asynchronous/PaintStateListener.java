/*
 * Event listener with one callback receiving an AsynchronousPaintStateEvent.
 */
package com.luciad.view.gxy.asynchronous;

import java.util.EventListener;

public interface PaintStateListener extends EventListener {
  void asynchronousPaintStateChanged(AsynchronousPaintStateEvent aEvent);
}
