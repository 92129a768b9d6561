package com.luciad.internal.view.opengl.binding;

import java.awt.AWTEvent;

/**
 * Receives the AWT events that an OpenGL component has processed (see {@link ILinAWTDispatcher}).
 */
public interface ILinAWTListener {

  /**
   * Called for every AWT event the component has processed, after its own handling.
   *
   * @param aEvent the event
   */
  void handleEvent(AWTEvent aEvent);
}
