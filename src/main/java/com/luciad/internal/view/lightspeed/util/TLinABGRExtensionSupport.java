package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.view.opengl.binding.ILcdGL;

/**
 * <p>
 * Detects whether texture images may have ABGR byte order
 * (GL_EXT_abgr is available).
 * </p>
 */
public class TLinABGRExtensionSupport {

  private static final Object lock = new Object();
  private static boolean extensionChecked = false;
  private static boolean extensionAvailable = false;

  /**
   * Returns whether the abgr extension is supported. This extension allows an abgr byte order
   * for color arrays instead of rgba.
   * @param aGL the ogl rendering context to be used
   * @return true if the extension is supported, false otherwise.
   */
  public static boolean isAvailable(ILcdGL aGL) {
    // Checking and caching happen under one lock so the extension query runs at most once per
    // process, whatever context asks first.
    synchronized (lock) {
      if (extensionChecked) {
        // Previously checked and cached
        return extensionAvailable;
      }

      // Only test the first time the method is called.
      extensionChecked = true;
      // The result is cached globally for the first GL context passed; later contexts are assumed
      // to give the same answer.
      extensionAvailable = GLConfigurationRules.isExtensionEnabled(aGL, "GL_EXT_abgr");

      return extensionAvailable;
    }
  }


}
