package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.view.lightspeed.GLConfigurationRules;
import com.luciad.view.opengl.binding.ILcdGL;

/**
 * Makes it possible to find out if the {@code GL_EXT_abgr} extension is supported.
 */
public class TLinABGRExtensionSupport {

  /**
   * Guards both flags so that the extension query runs at most once, even under concurrent calls.
   */
  private static final Object lock = new Object();
  private static boolean initialized = false;
  private static boolean extensionAvailable = false;

  /**
   * Returns {@code true} if the {@code GL_EXT_abgr} extension is supported.
   *
   * @param aGL the {@link ILcdGL} to check
   * @return {@code true} if the {@code GL_EXT_abgr} extension is supported.
   */
  public static boolean isAvailable( ILcdGL aGL ) {
    // The check is performed only once; the result is cached.
    synchronized ( lock ) {
      if ( initialized ) {
        return extensionAvailable;
      }
      // Set before the query, so a query that throws is not retried and later calls return false.
      initialized = true;
      // The result comes from the first GL instance passed in; later callers get the cached answer
      // whatever GL they pass.
      extensionAvailable = GLConfigurationRules.isExtensionEnabled( aGL, "GL_EXT_abgr" );
      return extensionAvailable;
    }
  }
}
