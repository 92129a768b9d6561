/*
 * Static helper with no instances that sends binding diagnostics to a single java.util.logging
 * logger at FINE.
 */
package com.luciad.view.opengl.binding;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of the OpenGL bindings: what they create and what fails while they do. Messages go to
 * the "com.luciad.view.opengl.binding" logger at debug (FINE) level.
 */
public final class TLcdGLBindingLog {

  private static final Logger sLogger = Logger.getLogger("com.luciad.view.opengl.binding");

  private TLcdGLBindingLog() {
  }

  public static void debug(String aMessage) {
    sLogger.log(Level.FINE, aMessage);
  }

  /**
   * Logs the message with the class of the object that writes it.
   */
  public static void debug(Object aSource, String aMessage) {
    // The level test comes first so that the class name and the concatenation are built only when
    // FINE is on; an object of class p.Layer gives "p.Layer: text", and a null source gives the
    // bare message.
    if (sLogger.isLoggable(Level.FINE)) {
      sLogger.log(Level.FINE, (aSource == null ? "" : aSource.getClass().getName() + ": ") + aMessage);
    }
  }
}
